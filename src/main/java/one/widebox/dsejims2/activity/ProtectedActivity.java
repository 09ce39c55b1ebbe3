package one.widebox.dsejims2.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.menu.DynamicOnClickListener;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.internal.AppManager;

/**
 * Base for screens sharing the toolbar_head layout; every initToolbar overload funnels into the
 * nine-argument version.
 */
public abstract class ProtectedActivity extends BaseActivity {
    Toolbar toolbar;
    ImageView ivBack;
    TextView tvTitle;
    TextView tvLeft;
    TextView tvRight;
    ImageView ivLanguage;
    ImageView menuImage;
    LinearLayout leftRegion;
    LinearLayout rightRegion;

    /**
     * initialize the toolbar on the top
     *
     * @param title: the title text content
     */
    protected void initToolbar(String title) {
        // No back button, no side text, no menu.
        initToolbar(title, false, null, null, null, null, null, null, null);
    }

    /**
     * initialize the toolbar on the top, with the back button shown
     *
     * @param title the title text content
     * @param backOnClick the back button click listener
     */
    protected void initToolbar(final String title, final View.OnClickListener backOnClick) {
        // Back button shown with the default icon; a null listener falls back to finishing the
        // activity.
        initToolbar(title, true, null, backOnClick, null, null, null, null, null);
    }

    /**
     * initialize the toolbar on the top
     *
     * @param title       the title text content
     * @param showBackBtn show the back button or not
     * @param backOnClick the back button click listener
     * @param leftText    the text in the left button
     * @param rightOnClick the right button click listener
     */
    protected void initToolbar(final String title, final Boolean showBackBtn, final View.OnClickListener backOnClick, String leftText, final View.OnClickListener rightOnClick) {
        // The leftText argument fills the left text slot, which replaces the back icon when
        // showBackBtn is true.
        initToolbar(title, showBackBtn, null, backOnClick, leftText, null, null, rightOnClick, null);
    }

    /**
     * initialize the toolbar on the top
     *
     * @param title       the title text content
     * @param showBackBtn show the back button or not
     * @param leftText    the text in the left button
     * @param backOnClick the back button click listener
     * @param rightText   the text in the right button
     * @param activity    the activity for the right button menu
     */
    protected void initToolbar(final String title, final Boolean showBackBtn, String leftText, final View.OnClickListener backOnClick, String rightText, final Activity activity) {
        initToolbar(title, showBackBtn, leftText, backOnClick, rightText, null, null, null, activity);
    }

    /**
     * initialize the toolbar on the top
     *
     * @param title           the title text content
     * @param showBackBtn     show the back button or not
     * @param backOnClick     the back button click listener
     * @param languageIcon    the language icon
     * @param rightOnClick    the right button click listener
     */
    protected void initToolbar(final String title, final Boolean showBackBtn, final View.OnClickListener backOnClick, Integer languageIcon, final View.OnClickListener rightOnClick) {
        initToolbar(title, showBackBtn, null, backOnClick, null, null, languageIcon, rightOnClick, null);
    }

    /**
     * initialize the toolbar on the top
     *
     * @param title       the title text content
     * @param showBackBtn show the back button or not
     * @param backOnClick the back button click listener
     * @param languageIcon the language icon
     * @param activity    the activity for the right button menu
     */
    protected void initToolbar(final String title, final Boolean showBackBtn, final View.OnClickListener backOnClick, Integer languageIcon, final Activity activity) {
        // No right text is given, so the menu branch never runs here.
        initToolbar(title, showBackBtn, null, backOnClick, null, null, languageIcon, null, activity);
    }

    /**
     * initialize the toolbar on the top
     *
     * @param title           the title text content
     * @param showBackBtn     show the back button or not
     * @param leftText        the text in the left button
     * @param backOnClick     the back button click listener
     * @param rightText       the text in the right button
     * @param backIcon        the back button icon
     * @param languageIcon    the language icon
     * @param rightOnClick    the right button click listener
     * @param activity        the activity for the right button menu
     */
    protected void initToolbar(final String title, final Boolean showBackBtn, String leftText, final View.OnClickListener backOnClick, String rightText, Integer backIcon, final Integer languageIcon, final View.OnClickListener rightOnClick, final Activity activity) {
        toolbar = findViewById(R.id.toolbar_head);

        ivBack = findViewById(R.id.backImage);
        tvTitle = findViewById(R.id.tvTitle);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        menuImage = findViewById(R.id.menuImage);
        ivLanguage = findViewById(R.id.languageImage);
        leftRegion = findViewById(R.id.leftRegion);
        rightRegion = findViewById(R.id.rightRegion);
        // showBackBtn is unboxed here, so a null Boolean throws; callers passing null must set
        // leftText null too only if they avoid this overload path.
        if (ivBack != null && showBackBtn && StringHelper.isBlank(leftText)) {
            ivBack.setVisibility(View.VISIBLE);
            if (backIcon == null)
                ivBack.setImageResource(R.drawable.back);
            else
                ivBack.setImageResource(backIcon);
        }

        // Left text wins over the back icon: the icon is hidden even if made visible above.
        if (StringHelper.isNotBlank(leftText) && showBackBtn) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftText);
        }
        // ivBack is dereferenced without a null check from here on, so the layout must contain
        // backImage.
        if (backOnClick == null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getAppManager().finishActivity();
                }
            });
        } else {
            ivBack.setOnClickListener(backOnClick);
        }
        if (tvTitle != null) tvTitle.setText(title);
        // The menu arrow and DynamicOnClickListener are attached only when both rightText and
        // activity are given.
        if (tvRight != null && rightText != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
            if (activity != null) {
                menuImage.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(new DynamicOnClickListener(tvRight, activity));
            }
        }

        // A language icon hides the right text even if it was just made visible.
        if (ivLanguage != null && languageIcon != null){
            ivLanguage.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivLanguage.setImageResource(languageIcon);
        }
        // Applied last: it goes to the language icon when one is shown, else to the right text,
        // where it overrides the DynamicOnClickListener set above.
        if(rightOnClick != null){
            (ivLanguage != null && languageIcon != null ? ivLanguage : tvRight).setOnClickListener(rightOnClick);
        }
    }

    /**
     * Posted to the view so it can be called from worker threads; applies on the UI thread later.
     */
    public void setTextColor(final int color) {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setTextColor(color);
            }
        });
    }

    /**
     * Each of these helpers posts to the view's queue, so calls from any thread apply in call
     * order on the UI thread.
     */
    public void updateImageUIVISIBLE(){
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateImageUIINVISIBLE(){
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void updateImageOnClickTrue(){
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setClickable(true);
            }
        });
    }

    public void updateImageOnClickFalse(){
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setClickable(false);
            }
        });
    }

    public void updateTextUIVISIBLE(){
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateTextUIINVISIBLE(){
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void updateTextOnClickTrue(){
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setClickable(true);
            }
        });
    }

    public void updateTextOnClickFalse(){
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setClickable(false);
            }
        });
    }

    /**
     * Right text starts disabled and is enabled only while the field is non-empty and differs from
     * userName, e.g. typing "ann" over userName "ann" keeps it disabled.
     */
    public void updateTextColor(EditText editText, final String userName, final int enabledColor, final int disabledColor){
        updateTextOnClickFalse();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (!text.equals(userName) && text.length() != 0){
                    updateTextOnClickTrue();
                    setTextColor(getResources().getColor(enabledColor));
                }else {
                    updateTextOnClickFalse();
                    setTextColor(getResources().getColor(disabledColor));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
