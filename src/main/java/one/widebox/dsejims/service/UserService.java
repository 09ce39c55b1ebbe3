/*
 * Stores and fetches the signed-in inspector's User record in Realm and clears it on logout.
 * findUser returns a detached copy of the first User row, or null. saveOrUpdate upserts by
 * inspectorId in an async transaction and reports the result to an optional Handler. deleteUser
 * removes every User row and resets the login-related preferences.
 */
package one.widebox.dsejims.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Realm;

import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.PreferencesUtil;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.dtos.UserDto;
import one.widebox.dsejims.entity.User;
import one.widebox.dsejims.internal.SampleApplicationLike;

public class UserService {

    /**
     * Takes the first User row without any filter. The copy stays usable after the Realm is
     * closed.
     */
    public static User findUser() {
        Realm realm = Realm.getDefaultInstance();
        User realmObj = realm.where(User.class).findFirst();
        if (realmObj == null) {
            realm.close();
            return null;
        }
        User obj = realm.copyFromRealm(realmObj);
        realm.close();
        return obj;
    }

    /**
     * needLooper must be true when the calling thread has no Looper. An async Realm transaction
     * needs one to deliver its callbacks, and Looper.loop() then blocks this thread until a
     * callback quits that looper.
     */
    public static void saveOrUpdate(final UserDto dto, final Handler handler, final Boolean needLooper) {
        if (needLooper) {
            Looper.prepare();
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The row is keyed by inspectorId. A new inspector gets a new row, and an existing
                // one has its device, name, login, token and expiry overwritten.
                User db = realm.where(User.class).equalTo("inspectorId", dto.getInspectorId()).findFirst();
                if (db == null) {
                    db = new User();
                    db.setInspectorId(dto.getInspectorId());
                }
                db.setDeviceId(dto.getDeviceId());
                db.setName(dto.getName());
                db.setLoginId(dto.getLoginId());
                db.setToken(dto.getToken());
                // The token expiry arrives as a string in the dto and is stored as whatever
                // StringHelper.parseDateLogTime returns.
                db.setTokenValidTime(StringHelper.parseDateLogTime(dto.getTokenValidTime()));
                realm.copyToRealmOrUpdate(db);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (handler != null) {
                    Message msg = new Message();
                    // what = 0 tells the handler the save succeeded. The error path below sends 4.
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                LogUtil.e("用户保存成功");
                if (needLooper) {
                    // Quitting here ends the Looper.loop() call at the end of this method, so the
                    // calling thread is released once the result is known.
                    Looper.myLooper().quit();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
                LogUtil.e("用户保存失败");
                if (needLooper) {
                    Looper.myLooper().quit();
                }
            }
        });
        realm.close();
        // loop() is started only after the transaction has been queued, so its callbacks can be
        // delivered on this thread's looper.
        if (needLooper) {
            Looper.loop();
        }
    }

    /**
     * Runs synchronously, so the User rows are gone before the preferences are reset.
     */
    public static void deleteUser() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(User.class).findAll().deleteAllFromRealm();
            }
        });
        realm.close();
        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_loginId", "");
        // The token and supplement preferences are set to "default" rather than to the empty
        // string that is used for loginId.
        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_token", "default");
        PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_supplement", "default");
    }
}
