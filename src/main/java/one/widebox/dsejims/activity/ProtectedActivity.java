/*
 * Sets up the shared toolbar for the app's screens. Every initToolbar overload forwards to the
 * nine-argument form, which looks up the toolbar views by id, decides which left and right
 * controls are visible, and wires their click handlers. The views it finds are kept in fields so
 * the later helpers can toggle the right text and the language icon. Those helpers, and
 * updateTextColor, therefore need initToolbar to have run first. Each helper posts its change to
 * the view, so it runs on the UI thread even when called from a background thread.
 */
package one.widebox.dsejims.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import one.widebox.dsejims.R;
import one.widebox.dsejims.components.menu.DynamicOnClickListener;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.internal.AppManager;

public abstract class ProtectedActivity extends BaseActivity {
    /**
     * These fields stay null until initToolbar looks them up. A view missing from the current
     * layout also stays null.
     */
    Toolbar toolbar;
    ImageView ivBack, menuImage;
    ImageView ivLanguage;
    TextView tvLeft, tvTitle, tvRight;
    LinearLayout leftRegion, rightRegion;

    /**
     * Title only: the back image is not made visible, but it still gets the default listener that
     * finishes the activity.
     */
    protected void initToolbar(String title) {
        initToolbar(title, false, null, null, null, null, null, null, null);
    }

    /**
     * Shows the back image. A null listener falls back to finishing the activity through
     * AppManager.
     */
    protected void initToolbar(final String title, final View.OnClickListener backListener) {
        initToolbar(title, true, null, backListener, null, null, null, null, null);
    }

    /**
     * Adds a right text label with its own listener; there is no menu activity and no language
     * icon.
     */
    protected void initToolbar(String title, Boolean showBack, View.OnClickListener backListener,
                               String right, View.OnClickListener rightListener) {
        initToolbar(title, showBack, null, backListener, right, null, null, rightListener, null);
    }

    /**
     * A non-blank backTitle replaces the back image with a text label. The activity becomes the
     * target of the right text's DynamicOnClickListener.
     */
    protected void initToolbar(String title, Boolean showBack, String backTitle, View.OnClickListener backListener,
                               String right, Activity activity) {
        initToolbar(title, showBack, backTitle, backListener, right, null, null, null, activity);
    }

    /**
     * languageIconId is passed as changeIconId, so it sets the language icon, not the back icon. A
     * literal null as the last argument matches both this overload and the next one, so such a
     * call needs a cast.
     */
    protected void initToolbar(String title, Boolean showBack, View.OnClickListener backListener,
                               Integer languageIconId,
                               View.OnClickListener rightListener) {
        initToolbar(title, showBack, null, backListener, null, null, languageIconId, rightListener, null);
    }

    protected void initToolbar(String title, Boolean showBack, View.OnClickListener backListener,
                               Integer languageIconId,
                               Activity activity) {
        initToolbar(title, showBack, null, backListener, null, null, languageIconId, null, activity);
    }

    /**
     * showBack is unboxed in the conditions below, so a null Boolean throws. currentIconId
     * replaces the default back drawable, and a non-null changeIconId turns on the language icon.
     */
    protected void initToolbar(String title, Boolean showBack, String backTitle,
                               View.OnClickListener backListener,
                               String right, Integer currentIconId, Integer changeIconId,
                               View.OnClickListener rightListener, Activity rightActivity) {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar_head);
        ivBack = (ImageView) this.findViewById(R.id.backImage);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvLeft = (TextView) this.findViewById(R.id.tvLeft);
        tvRight = (TextView) this.findViewById(R.id.tvRight);
        menuImage = (ImageView) this.findViewById(R.id.menuImage);
        ivLanguage = (ImageView) this.findViewById(R.id.languageImage);
        leftRegion = (LinearLayout) this.findViewById(R.id.leftRegion);
        rightRegion = (LinearLayout) this.findViewById(R.id.rightRegion);
        // The back image is shown only when showBack is true and backTitle is blank. With a
        // non-blank backTitle, the next block shows the text label instead.
        if (ivBack != null && showBack && StringHelper.isBlank(backTitle)) {
            ivBack.setVisibility(View.VISIBLE);
            if (currentIconId == null)
                this.ivBack.setImageResource(R.drawable.back);
            else
                this.ivBack.setImageResource(currentIconId);
        }
        if (StringHelper.isNotBlank(backTitle) && showBack) {
            ivBack.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(backTitle);
        }
        // The listener is attached even when the back image stays hidden. With no backListener, a
        // tap finishes the activity through AppManager's no-argument finishActivity.
        if (backListener == null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getAppManager().finishActivity();
                }
            });

        } else {
            ivBack.setOnClickListener(backListener);
        }
        if (tvTitle != null) tvTitle.setText(title);
        // Any non-null right, even an empty string, makes the text visible. With a rightActivity,
        // the menu image is also shown and tapping the text goes to a DynamicOnClickListener built
        // for that activity.
        if (tvRight != null && right != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(right);
            if (rightActivity != null) {
                menuImage.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(new DynamicOnClickListener(tvRight, rightActivity));
            }
        }
        // A language icon takes the place of the right text, hiding it even if a label was set
        // above, and takes the rightActivity menu and the rightListener in its place.
        if (ivLanguage != null && changeIconId != null) {
            ivLanguage.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivLanguage.setImageResource(changeIconId);
            if (rightActivity != null)
                ivLanguage.setOnClickListener(new DynamicOnClickListener(ivLanguage, rightActivity));
            if (rightListener != null)
                ivLanguage.setOnClickListener(rightListener);
        }
        // A view holds only one click listener, so rightListener replaces the
        // DynamicOnClickListener set on tvRight above.
        if (rightListener != null) {
            tvRight.setOnClickListener(rightListener);

        }
    }

    /**
     * The color change is posted to tvRight's UI thread queue. tvRight must already have been set
     * by initToolbar.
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
     * These VISIBLE/INVISIBLE toggles keep the icon's layout space, unlike the GONE used in
     * initToolbar.
     */
    public void updateImageUIVISIBLE() {
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateImageUIINVISIBLE() {
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * These toggles only allow or block taps; the click listener stays attached.
     */
    public void updateImageOnClickTrue() {
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setClickable(true);
            }
        });
    }

    public void updateImageOnClickFalse() {
        ivLanguage.post(new Runnable() {
            @Override
            public void run() {
                ivLanguage.setClickable(false);
            }
        });
    }

    public void updateTextUIVISIBLE() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateTextUIINVISIBLE() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void updateTextOnClickTrue() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setClickable(true);
            }
        });
    }

    public void updateTextOnClickFalse() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setClickable(false);
            }
        });
    }

    /**
     * Ties the right text's state to an input field. It starts out unclickable. On each text
     * change it becomes clickable with changeColor only when the input is non-empty and differs
     * from userName; otherwise it is disabled with currentColor. Both colors are resource ids
     * resolved through getResources. Example with userName "ann": typing "anna" enables it, and
     * deleting back to "ann" or to "" disables it. No color is applied until the first change.
     */
    public void updateTextColor(final EditText text, final String userName, final int changeColor, final int currentColor) {
        updateTextOnClickFalse();
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userNameText = s.toString();
                if (!userNameText.equals(userName) && userNameText.length() != 0) {
                    updateTextOnClickTrue();
                    setTextColor(getResources().getColor(changeColor));
                } else {
                    updateTextOnClickFalse();
                    setTextColor(getResources().getColor(currentColor));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
