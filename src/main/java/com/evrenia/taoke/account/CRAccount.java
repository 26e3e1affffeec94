/*
 * Keeps the signed-in user's session in one process-wide object and saves it across restarts. Auth
 * info, user info and robot info are each flattened with Parcel into their own private file and
 * read back by the constructor on the first getInstance call. Global config is kept in shared
 * preferences through PrefUtils instead, and is loaded only when getGlobalConfigInfo first needs
 * it. Most update and set methods write straight through to storage, and the ratio getters fall
 * back to fixed constants when config or user info is absent. reset wipes the token, the files and
 * the session fields, then posts LoginOutEvent.
 */
package com.evrenia.taoke.account;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.event.LoginOutEvent;
import com.evrenia.taoke.model.bean.GlobalConfigBean;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.WechatAuthBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TokenUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class CRAccount {
    private static final String TAG = "CRAccount";

    /**
     * Names of the three Parcel-backed files in the app's private files directory, shared by the
     * save, load and deleteFile methods and by reset.
     */
    private static final String FILE_AUTH_INFO = "auth_info";
    private static final String FILE_USER_INFO = "user_info";
    private static final String FILE_ROBOT_INFO = "robot_info";


    /**
     * Held only in memory: no save method writes it, so it is lost on restart and cleared by
     * reset.
     */
    private String mWechatCode;
    private WechatAuthBean mAuthInfo;
    /**
     * Not loaded by the constructor; filled on demand from PrefUtils by getGlobalConfigInfo or
     * written by setGlobalConfigInfo, and left untouched by reset.
     */
    private GlobalConfigBean mGlobalConfigInfo;
    private UserInfoBean mUserInfo;
    private RobotBean mRobotInfo;     // 机器人信息

    private static CRAccount INSTANCE=null;


    /**
     * Creates the single instance lazily under the class lock, so the first caller pays for
     * reading three files in the constructor on its own thread.
     */
    public static synchronized CRAccount getInstance() {
        if (INSTANCE == null) INSTANCE = new CRAccount();
        return INSTANCE;
    }


    /**
     * Each load method catches its own failure and leaves its field null, so a missing or
     * unreadable file on first run never stops construction.
     */
    private CRAccount() {
        loadAuthInfo();
        loadUserInfo();
        loadRobotInfo();
    }

    /**
     * Returns an empty string when there is no user, whereas getRid and getRid2 return null, so
     * callers of those two must check for null.
     */
    public String getToken() {

        return mUserInfo==null ? "":mUserInfo.getOauth_token();
    }
    public String getRid(){
        return mUserInfo == null ? null : mUserInfo.getTbk_rid();
    }

    public String getRid2() {
        return mUserInfo == null ? null : mUserInfo.getTbk_rid2();
    }

    /**
     * Each getDefault_ratio_* reads the field directly rather than calling getGlobalConfigInfo, so
     * it returns its fixed fallback until the config has been loaded or set. Once a config is
     * present, its value is returned unchanged, even if that value is zero.
     */
    public float getDefault_ratio_base() {
        return mGlobalConfigInfo == null ? 0.48f: mGlobalConfigInfo.getUser_ratio_base();
    }
    public float getDefault_ratio_lv2() {
        return mGlobalConfigInfo == null ? 0.61f: mGlobalConfigInfo.getUser_ratio_lv2();
    }
    public float getDefault_ratio_lv3() {
        return mGlobalConfigInfo == null ? 0.84f: mGlobalConfigInfo.getUser_ratio_lv3();
    }
    public float getDefault_ratio_lv4() {
        return mGlobalConfigInfo == null ? 0.90f: mGlobalConfigInfo.getUser_ratio_lv4();
    }

    public float getDefault_ratio_lv2_ext() {
        return mGlobalConfigInfo == null ? 0.13f: mGlobalConfigInfo.getUser_ratio_lv2_ext();
    }
    public float getDefault_ratio_newuser_ext() {
        return mGlobalConfigInfo == null ? 0.048f: mGlobalConfigInfo.getUser_ratio_newuser_ext();
    }
    public float getDefault_ratio_newuser() {
        return mGlobalConfigInfo == null ? 0.658f: mGlobalConfigInfo.getUser_ratio_newuser();
    }

    public float getDefault_ratio_lv3_tb() {
        return mGlobalConfigInfo == null ? 0.9792f: mGlobalConfigInfo.getUser_ratio_lv3_tb();
    }
    public float getDefault_ratio_lv3_tb_max() {
        return mGlobalConfigInfo == null ? 1.0032f: mGlobalConfigInfo.getUser_ratio_lv3_tb_max();
    }
    public float getDefault_ratio_lv4_tb() {
        return mGlobalConfigInfo == null ? 1.044f: mGlobalConfigInfo.getUser_ratio_lv4_tb();
    }
    public float getDefault_ratio_lv4_tb_max() {
        return mGlobalConfigInfo == null ? 1.056f: mGlobalConfigInfo.getUser_ratio_lv4_tb_max();
    }

    public float getDefault_ratio_lv3_jd() {
        return mGlobalConfigInfo == null ? 0.876f: mGlobalConfigInfo.getUser_ratio_lv3_jd();
    }
    public float getDefault_ratio_lv3_jd_max() {
        return mGlobalConfigInfo == null ? 0.888f: mGlobalConfigInfo.getUser_ratio_lv3_jd_max();
    }
    public float getDefault_ratio_lv4_jd() {
        return mGlobalConfigInfo == null ? 0.948f: mGlobalConfigInfo.getUser_ratio_lv4_jd();
    }
    public float getDefault_ratio_lv4_jd_max() {
        return mGlobalConfigInfo == null ? 0.96f: mGlobalConfigInfo.getUser_ratio_lv4_jd_max();
    }


    public float getDefault_ratio_lv3_pdd() {
        return mGlobalConfigInfo == null ? 0.9792f: mGlobalConfigInfo.getUser_ratio_lv3_pdd();
    }
    public float getDefault_ratio_lv3_pdd_max() {
        return mGlobalConfigInfo == null ? 1.0032f: mGlobalConfigInfo.getUser_ratio_lv3_pdd_max();
    }
    public float getDefault_ratio_lv4_pdd() {
        return mGlobalConfigInfo == null ? 1.044f: mGlobalConfigInfo.getUser_ratio_lv4_pdd();
    }
    public float getDefault_ratio_lv4_pdd_max() {
        return mGlobalConfigInfo == null ? 1.056f: mGlobalConfigInfo.getUser_ratio_lv4_pdd_max();
    }

    // 唯品会返利
    public float getDefault_ratio_lv3_vip() {
        return mGlobalConfigInfo == null ? 0.876f: mGlobalConfigInfo.getUser_ratio_lv3_vip();
    }
    public float getDefault_ratio_lv3_vip_max() {
        return mGlobalConfigInfo == null ? 0.888f: mGlobalConfigInfo.getUser_ratio_lv3_vip_max();
    }
    public float getDefault_ratio_lv4_vip() {
        return mGlobalConfigInfo == null ? 0.948f: mGlobalConfigInfo.getUser_ratio_lv4_vip();
    }
    public float getDefault_ratio_lv4_vip_max() {
        return mGlobalConfigInfo == null ? 0.96f: mGlobalConfigInfo.getUser_ratio_lv4_vip_max();
    }

    // 考拉返利
    public float getDefault_ratio_lv3_kaola() {
        return mGlobalConfigInfo == null ? 0.876f: mGlobalConfigInfo.getUser_ratio_lv3_kaola();
    }
    public float getDefault_ratio_lv3_kaola_max() {
        return mGlobalConfigInfo == null ? 0.888f: mGlobalConfigInfo.getUser_ratio_lv3_kaola_max();
    }
    public float getDefault_ratio_lv4_kaola() {
        return mGlobalConfigInfo == null ? 0.948f: mGlobalConfigInfo.getUser_ratio_lv4_kaola();
    }
    public float getDefault_ratio_lv4_kaola_max() {
        return mGlobalConfigInfo == null ? 0.96f: mGlobalConfigInfo.getUser_ratio_lv4_kaola_max();
    }


    // 抖音返利
    public float getDefault_ratio_lv3_douyin() {
        return mGlobalConfigInfo == null ? 0.876f: mGlobalConfigInfo.getUser_ratio_lv3_douyin();
    }
    public float getDefault_ratio_lv3_douyin_max() {
        return mGlobalConfigInfo == null ? 0.888f: mGlobalConfigInfo.getUser_ratio_lv3_douyin_max();
    }
    public float getDefault_ratio_lv4_douyin() {
        return mGlobalConfigInfo == null ? 0.948f: mGlobalConfigInfo.getUser_ratio_lv4_douyin();
    }
    public float getDefault_ratio_lv4_douyin_max() {
        return mGlobalConfigInfo == null ? 0.96f: mGlobalConfigInfo.getUser_ratio_lv4_douyin_max();
    }


    /**
     * Uses the per-user value when user info exists, otherwise the newuser_ext default, which
     * itself falls back to the config or a constant; getInstance here is this same object.
     */
    public float getUser_ratio_newuser_ext() {
        // 新市场版拉人比例
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser_ext() : CRAccount.getInstance().getUserInfo().getRatio_newuser_ext();
    }

    //user_ratio_newuser    新市场版 返利
    //user_ratio_newuser_ext    新市场版 拉新返利

    // 淘宝佣金比
    public float getUser_ratio_tb() {
        // Unlike getUser_ratio_newuser_ext, each platform ratio from here on falls back to
        // getDefault_ratio_newuser when no user is loaded.
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser() : CRAccount.getInstance().getUserInfo().getIncome_ratio_tb();
    }


    //getIncome_ratio_jd  用户京东佣金比
    //getIncome_ratio_vip  用户唯品会佣金比
    //getIncome_ratio_kaola  用户考拉佣金比
    //getIncome_ratio_pdd  用户拼多多佣金比
    //getRatio_newuser_ext 个人拉人返利比例
    public float getUser_ratio_jd() {
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser() : CRAccount.getInstance().getUserInfo().getIncome_ratio_jd();
    }

    public float getUser_ratio_pdd() {
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser() : CRAccount.getInstance().getUserInfo().getIncome_ratio_pdd();
    }

    public float getUser_ratio_vip() {
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser() : CRAccount.getInstance().getUserInfo().getIncome_ratio_vip();
    }

    public float getUser_ratio_kaola() {
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser() : CRAccount.getInstance().getUserInfo().getIncome_ratio_kaola();
    }

    // getIncome_ratio_dy 用户抖音佣金比例
    public float getUser_ratio_douyin() {
        return CRAccount.getInstance().getUserInfo() == null ? CRAccount.getInstance().getDefault_ratio_newuser() : CRAccount.getInstance().getUserInfo().getIncome_ratio_dy();
    }

    //平台淘宝返佣比例
    //平台京东返佣比例
    //平台拼多多的返佣比例
    public float getTaobao_ratio() {
        // These platform ratios go through getGlobalConfigInfo, so a config saved in preferences
        // is loaded on demand before the fixed fallback is used.
        return CRAccount.getInstance().getGlobalConfigInfo() == null ? 0.79f : CRAccount.getInstance().getGlobalConfigInfo().getT();
    }

    public float getJd_ratio() {
        return CRAccount.getInstance().getGlobalConfigInfo() == null ? 0.97f : CRAccount.getInstance().getGlobalConfigInfo().getJ();
    }

    public float getPdd_ratio() {
        return CRAccount.getInstance().getGlobalConfigInfo() == null ? 0.86f : CRAccount.getInstance().getGlobalConfigInfo().getP();
    }

    public float getVip_ratio() {
        return CRAccount.getInstance().getGlobalConfigInfo() == null ? 0.87f : CRAccount.getInstance().getGlobalConfigInfo().getV();
    }

    public float getKaola_ratio() {
        return CRAccount.getInstance().getGlobalConfigInfo() == null ? 0.87f : CRAccount.getInstance().getGlobalConfigInfo().getK();
    }

    public float getDouyin_ratio() {
        return CRAccount.getInstance().getGlobalConfigInfo() == null ? 0.87f : CRAccount.getInstance().getGlobalConfigInfo().getD();
    }


    // 获取推广位，index 从 1 开始
    public String getRids(int index)  {
        // The index is one-based: with rids [a, b], index 1 gives a and 2 gives b, while 0, a
        // negative index or 3 gives an empty string.
        if (index<=0) {
            return "";
        }

        // A missing user and a missing list are treated alike.
        List<String> rids = mUserInfo == null ? null : mUserInfo.getRids();
        if (rids == null) {
            return "";
        } else {
            // 检查数组范围
            if (index > rids.size()) {
                return "";
            }
            else {
                // Shifts to the list's zero-based position.
                return rids.get(index-1);
            }
        }
    }

    // 判断拼多多是否授权，无用户信息时返回 1
    public int getIs_pdd_authority() {
        return mUserInfo == null ? 1 : mUserInfo.getIs_pdd_authority();
    }


    public String getUid(){

        return mUserInfo==null? "":mUserInfo.getUid();
    }

    /**
     * Ignores an empty token and does nothing when no user is loaded, so it can never create user
     * info; otherwise the new token is saved at once.
     */
    public void updateUserToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            if (mUserInfo != null) {
                mUserInfo.setOauth_token(token);
                saveUserInfo(mUserInfo);
            }
        }
    }

    public RobotBean getRobotInfo() {
        return mRobotInfo;
    }

    /**
     * Changes memory only; use updateRobotInfo to save as well, or the value is gone after a
     * restart.
     */
    public void setRobotInfo(RobotBean robotInfo) {
        mRobotInfo = robotInfo;
    }

    public void updateRobotInfo(RobotBean robotInfo) {
        mRobotInfo = robotInfo;
        saveRobotInfo(robotInfo);
    }

    /**
     * Same guards as updateUserToken: an empty rid or no loaded user leaves everything unchanged.
     */
    public void updateUserRid(String rid) {
        if (!TextUtils.isEmpty(rid)) {
            if (mUserInfo != null) {
                mUserInfo.setTbk_rid(rid);
                saveUserInfo(mUserInfo);
            }
        }
    }

    /**
     * The logged-in test: user info must exist and carry a non-empty token.
     */
    public boolean isValid() {

        return mUserInfo != null && StringUtils.isNotEmpty(mUserInfo.getOauth_token());
    }

    /**
     * Clears the token store, the three files and the in-memory session, but keeps
     * mGlobalConfigInfo and its preference copy.
     */
    public void reset() {
        TokenUtils.clearToken();
        deleteFile(FILE_AUTH_INFO);
        deleteFile(FILE_USER_INFO);
        deleteFile(FILE_ROBOT_INFO);
        mWechatCode = null;
        mUserInfo = null;
        mAuthInfo = null;
        mRobotInfo = null;
        // Posted last, so subscribers reacting to logout already see isValid as false.
        EventBus.getDefault().post(new LoginOutEvent());

    }

    /**
     * Looks in getFilesDir, the directory openFileOutput writes to, and logs whether the delete
     * succeeded; a file that does not exist is skipped without a log line.
     */
    private void deleteFile(String fileName) {
        File file = new File(BaseApplication.getContext().getFilesDir(), fileName);
        if (file.exists()) {
            boolean result = file.delete();
            Log.i(TAG, "result = " + result + ", file = " + file.getAbsolutePath());
        }
    }

    /**
     * On the first call, reads the preference copy; if that read returns null, later calls try the
     * read again.
     */
    public GlobalConfigBean getGlobalConfigInfo() {
        if (mGlobalConfigInfo != null) {
            return mGlobalConfigInfo;
        }
        mGlobalConfigInfo = getConfig();
        return mGlobalConfigInfo;
    }

    /**
     * Writes through to preferences so that a later process can load the config on demand.
     */
    public void setGlobalConfigInfo(GlobalConfigBean globalConfigInfo) {
        mGlobalConfigInfo = globalConfigInfo;
        saveConfig(globalConfigInfo);
    }

    public String getWechatCode() {
        return mWechatCode;
    }

    public void setWechatCode(String wechatCode) {
        mWechatCode = wechatCode;
    }

    public WechatAuthBean getAuthInfo() {
        return mAuthInfo;
    }


    /**
     * A null argument clears memory but leaves the old file, which the constructor loads again on
     * the next start.
     */
    public void setAuthInfo(WechatAuthBean authInfo) {
        mAuthInfo = authInfo;
        if (mAuthInfo != null) {
            saveAuthInfo(mAuthInfo);
        }
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }

    /**
     * Unlike updateUserInfo, replaces the bean whole, including its token, and saves whatever it
     * is given.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        mUserInfo = userInfo;
        saveUserInfo(mUserInfo);
    }

    /**
     * Merges a server refresh that may lack a token by copying the stored token into the new bean.
     * Example: stored token "t1" and a new bean with an empty token give a saved bean that carries
     * "t1".
     */
    public void updateUserInfo(UserInfoBean userInfo) {
        if (userInfo == null)  return;
        
        // The token is read before the field is replaced, because after the swap the old bean is
        // no longer reachable.
        String token = mUserInfo == null ? null : mUserInfo.getOauth_token();
        mUserInfo = userInfo;
        // With no earlier user, or an earlier token of null, the new bean keeps its own token.
        if (token != null) {
            userInfo.setOauth_token(token);
        }

        saveUserInfo(mUserInfo);
    }

    /**
     * Needs a loaded user and a non-empty path; otherwise nothing is stored.
     */
    public void setAvatarPath(String path) {
        if (mUserInfo != null && !TextUtils.isEmpty(path)) {
            mUserInfo.setPath(path);

            saveUserInfo(mUserInfo);
        }
    }

    /**
     * Flattens the bean with writeParcelable and writes the marshalled bytes to a private file,
     * replacing its earlier content.
     */
    private void saveAuthInfo(WechatAuthBean authInfo) {
        try {
            FileOutputStream fio = BaseApplication.getContext().openFileOutput(FILE_AUTH_INFO, Context.MODE_PRIVATE);
            BufferedOutputStream bufferio = new BufferedOutputStream(fio);
            Parcel p = Parcel.obtain();
            p.writeParcelable(authInfo, 0);
            bufferio.write(p.marshall());
            bufferio.flush();
            bufferio.close();
            fio.flush();
            fio.close();

        } catch (Exception e) {
            // On any write failure the file is removed, so a partial write is never loaded later.
            deleteFile(FILE_AUTH_INFO);
            e.printStackTrace();
        }
    }

    /**
     * Reverse of saveAuthInfo; a missing file on first run throws and is handled the same way as a
     * corrupt one.
     */
    protected void loadAuthInfo() {
        try {
            FileInputStream fio = BaseApplication.getContext().openFileInput(FILE_AUTH_INFO);
            // The buffer is sized from available() and filled by a single read.
            int length = fio.available();
            byte[] buf = new byte[length];
            fio.read(buf);
            Parcel p = Parcel.obtain();
            p.unmarshall(buf, 0, length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // reading.
            p.setDataPosition(0);
            // Passing the bean's class loader lets Parcel resolve the bean's class when reading it
            // back.
            mAuthInfo = p.readParcelable(WechatAuthBean.class.getClassLoader());
            fio.close();
        } catch (Exception e) {
            // Removing the bad file lets the next start begin clean instead of failing again; the
            // field keeps its earlier value.
            deleteFile(FILE_AUTH_INFO);
            e.printStackTrace();
        }
    }

    /**
     * Every method that changes mUserInfo, apart from reset, calls this, so each change rewrites
     * the whole user file.
     */
    private void saveUserInfo(UserInfoBean userInfo) {
        try {
            FileOutputStream fio = BaseApplication.getContext().openFileOutput(FILE_USER_INFO, Context.MODE_PRIVATE);
            BufferedOutputStream bufferio = new BufferedOutputStream(fio);
            Parcel p = Parcel.obtain();
            p.writeParcelable(userInfo, 0);
            bufferio.write(p.marshall());
            bufferio.flush();
            bufferio.close();
            fio.flush();
            fio.close();

        } catch (Exception e) {
            deleteFile(FILE_USER_INFO);
            e.printStackTrace();
        }
    }

    // 全局配置文件缓存
    private void saveConfig(GlobalConfigBean config){

        // The config lives in shared preferences through PrefUtils, not in a Parcel file, so
        // deleteFile and reset do not touch it.
        PrefUtils.saveGlobalConfig(BaseApplication.getContext(), config);
    }

    private GlobalConfigBean getConfig(){
        return PrefUtils.getGlobalConfig(BaseApplication.getContext());
    }

    /**
     * Same Parcel-to-file scheme as saveAuthInfo, using the robot file.
     */
    private void saveRobotInfo(RobotBean robotInfo) {
        try {
            FileOutputStream fio = BaseApplication.getContext().openFileOutput(FILE_ROBOT_INFO, Context.MODE_PRIVATE);
            BufferedOutputStream bufferio = new BufferedOutputStream(fio);
            Parcel p = Parcel.obtain();
            p.writeParcelable(robotInfo, 0);
            bufferio.write(p.marshall());
            bufferio.flush();
            bufferio.close();
            fio.flush();
            fio.close();

        } catch (Exception e) {
            deleteFile(FILE_ROBOT_INFO);
            e.printStackTrace();
        }
    }

    /**
     * Same read scheme as loadAuthInfo; a failure deletes the robot file.
     */
    protected void loadRobotInfo() {
        try {
            FileInputStream fio = BaseApplication.getContext().openFileInput(FILE_ROBOT_INFO);
            int length = fio.available();
            byte[] buf = new byte[length];
            fio.read(buf);
            Parcel p = Parcel.obtain();
            p.unmarshall(buf, 0, length);
            p.setDataPosition(0);
            mRobotInfo = p.readParcelable(RobotBean.class.getClassLoader());
            fio.close();
        } catch (Exception e) {
            deleteFile(FILE_ROBOT_INFO);
            e.printStackTrace();
        }
    }

    /**
     * Same read scheme; if the user file fails to load, the session stays logged out, because
     * isValid then sees null.
     */
    protected void loadUserInfo() {
        try {
            FileInputStream fio = BaseApplication.getContext().openFileInput(FILE_USER_INFO);
            int length = fio.available();
            byte[] buf = new byte[length];
            fio.read(buf);
            Parcel p = Parcel.obtain();
            p.unmarshall(buf, 0, length);
            p.setDataPosition(0);
            mUserInfo = p.readParcelable(UserInfoBean.class.getClassLoader());
            fio.close();
        } catch (Exception e) {
            deleteFile(FILE_USER_INFO);
            e.printStackTrace();
        }
    }

    /**
     * Falls back to a fixed account id when the user is absent or the field is empty.
     */
    public String getServiceId() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getService_weixin_account()) ?
                mUserInfo.getService_weixin_account() : "demo_service";
    }

    /**
     * This getter and the ones below return an empty string, never null, for a missing user or an
     * empty field.
     */
    public String getAlipayName() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAlipay_name()) ?
                mUserInfo.getAlipay_name() : "";
    }

    public String getAlipayAccount() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAlipay_account()) ?
                mUserInfo.getAlipay_account() : "";
    }

    public String getWeixinAccount() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getWeixin()) ?
                mUserInfo.getWeixin() : "";
    }

    public String getPhone() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getPhone()) ?
                mUserInfo.getPhone() : "";
    }

    /**
     * Reads the field directly, so the fixed fallback domain is used until the config is loaded; a
     * loaded config's domain is returned without an emptiness check.
     */
    public String getH5Domain() {
        return mGlobalConfigInfo == null ? "http://h5.shop.example" : mGlobalConfigInfo.getH5_domain();
    }

    /**
     * Built by appending a path to getH5Domain, so it follows the same fallback.
     */
    public String getUrlInvite() {
        return getH5Domain() + "/login/";
    }

    /**
     * Ends in a query parameter with no value yet; callers append the code string.
     */
    public String getUrlSharedQrcode() {
        return getH5Domain() + "/h5copy/index.html?code=";
    }
}
