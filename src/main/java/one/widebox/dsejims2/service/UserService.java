/*
 * Stores the signed-in user in Realm and clears it on logout. findUser returns a detached copy of
 * the first User row, or null. saveOrUpdate writes a UserDto asynchronously and reports to an
 * optional Handler, with what 0 on success and 4 on failure; with isPrepareLooper it prepares and
 * runs a Looper on the calling thread so those callbacks can arrive. deleteUser removes all User
 * rows and resets the stored login preferences.
 */
package one.widebox.dsejims2.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Realm;

import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.UserDto;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.internal.SampleApplicationLike;

public class UserService {

    public static User findUser(){
        Realm realm = Realm.getDefaultInstance();
        final User temp = realm.where(User.class).findFirst();
        if(temp == null){
            realm.close();
            return null;
        }
        User tempEntity = realm.copyFromRealm(temp);
        realm.close();
        return tempEntity;
    }

    /**
     * Pass isPrepareLooper true only from a thread without a Looper. Async Realm transactions need
     * one to deliver their callbacks. Looper.loop() then blocks this thread until a callback quits
     * that looper.
     */
    public static void saveOrUpdate(final UserDto dto, final Handler handler, Boolean isPrepareLooper){
        // Looper.prepare throws if this thread already has a Looper.
        if(isPrepareLooper)
            Looper.prepare();
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Users are matched by inspectorId, so a different inspectorId adds another row,
                // and findUser then returns whichever row the query yields first.
                User temp = realm.where(User.class).equalTo("inspectorId", dto.getInspectorId()).findFirst();
                if(temp == null){
                    temp = new User();
                    temp.setInspectorId(dto.getInspectorId());
                }
                temp.setDeviceId(dto.getDeviceId());
                temp.setName(dto.getName());
                temp.setLoginId(dto.getLoginId());
                temp.setToken(dto.getToken());
                // The DTO's token validity value is converted by StringHelper.parseDateLogTime
                // before it is stored.
                temp.setTokenValidTime(StringHelper.parseDateLogTime(dto.getTokenValidTime()));
                realm.copyToRealmOrUpdate(temp);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (handler != null) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
                // Quitting ends the Looper.loop() call at the bottom, which lets saveOrUpdate
                // return.
                if(isPrepareLooper)
                    Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (handler != null) {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
                LogUtil.postCatchedException("userService_1:AppVersion_2.0.16\n"
                        + "msg：" + error);
                if(isPrepareLooper)
                    Looper.myLooper().quit();
            }
        });
        realm.close();
        // The loop starts only after the transaction is queued, and returns once the success or
        // error callback quits the looper.
        if(isPrepareLooper)
            Looper.loop();
    }

    /**
     * Deleting the rows is async, but the preference resets run at once, so they finish before the
     * User rows are sure to be gone. The login id is cleared, and the token and supplement entries
     * are set to "default".
     */
    public static void deleteUser(){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(User.class).findAll().deleteAllFromRealm();
            }
        });
        PreferencesUtil.putString(SampleApplicationLike.getContext(),"preferences_loginId", "");
        PreferencesUtil.putString(SampleApplicationLike.getContext(),"preferences_token",
                "default");
        PreferencesUtil.putString(SampleApplicationLike.getContext(),"preferences_supplement", "default");
    }


}
