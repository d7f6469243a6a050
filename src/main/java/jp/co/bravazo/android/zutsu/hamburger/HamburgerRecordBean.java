/*
 * Holds one menu record read from a JSON object: string fields, two target lists, an order used
 * for sorting, a new flag and start and end times. Missing string keys become empty strings and
 * missing numbers become 0, while absent period objects leave the times at 0. Getters return the
 * stored lists themselves, so changes made by callers show in the bean. hasAndroid scans the OS
 * list for an exact match.
 */
package jp.co.bravazo.android.zutsu.hamburger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ハンバーガーメニューの1レコード分の情報を保持するクラス
 */
public class HamburgerRecordBean {

    /** ID */
    private String _id;

    /** 画像のURL */
    private String image;

    /** バナーの種類 */
    private String banner_type;

    /** クリック時に遷移するURL */
    private String link_url;

    /** ターゲットユーザー */
    private List<Integer> target_user = new ArrayList<Integer>();

    /** ターゲットOS */
    private List<String> target_os = new ArrayList<String>(2);

    /** ポジション */
    private String position;

    /** 並び順 */
    private int order;

    /** 新着フラグ */
    private int new_flag;

    /** 開始日時 */
    private long period_start;

    /** 終了日時 */
    private long period_end;

    /**
     * コンストラクタ
     * @param jo レコードのJson
     */
    public HamburgerRecordBean(JSONObject jo) {
        // Each string field defaults to an empty string rather than null when its key is absent.
        _id = JsonUtility.getString(jo, "_id", "");
        image = JsonUtility.getString(jo, "image", "");
        banner_type = JsonUtility.getString(jo, "banner_type", "");
        link_url = JsonUtility.getString(jo, "link_url", "");
        // Each element of target_user is read as an int in array order and appended to the list
        // created by the field initializer.
        JSONArray targetUser = JsonUtility.getJSONArray(jo, "target_user");
        for (int k = 0; k < targetUser.length(); k++) {
            target_user.add(JsonUtility.getInt(targetUser, k));
        }
        position = JsonUtility.getString(jo, "position", "");
        // order drives the sort in HamburgerJsonBean; records without it get 0 and so sort before
        // any record with a positive order.
        order = JsonUtility.getInt(jo, "order", 0);
        new_flag = JsonUtility.getInt(jo, "new_flag", 0);
        // OS names are kept as read, with no case change, which matters for hasAndroid.
        JSONArray targetOs = JsonUtility.getJSONArray(jo, "target_os");
        for (int k = 0; k < targetOs.length(); k++) {
            target_os.add(JsonUtility.getString(targetOs, k));
        }

        // Each period is a nested object from which the sec value is taken. With no object, the
        // field keeps its default 0, and with an object that has no sec key, it is also 0.
        JSONObject start = JsonUtility.getJSONObject(jo, "period_start");
        if (start != null) {
            period_start = JsonUtility.getLong(start, "sec", 0L);
        }
        JSONObject end = JsonUtility.getJSONObject(jo, "period_end");
        if (end != null) {
            period_end = JsonUtility.getLong(end, "sec", 0L);
        }
    }

    /**
     * IDを取得する
     * @return ID
     */
    public String getId() {
        return _id;
    }

    /**
     * IDを設定する
     * @param id ID
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * 画像のURLを取得する
     * @return 画像のURL
     */
    public String getImage() {
        return image;
    }

    /**
     * 画像のURLを設定する
     * @param image 画像のURL
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * バナーの種類を取得する
     * @return バナーの種類
     */
    public String getBannerType() {
        return banner_type;
    }

    /**
     * バナーの種類を設定する
     * @param banner_type バナーの種類
     */
    public void setBannerType(String banner_type) {
        this.banner_type = banner_type;
    }

    /**
     * リンク先URLを取得する
     * @return リンク先URL
     */
    public String getLinkUrl() {
        return link_url;
    }

    /**
     * リンク先URLを設定する
     * @param link_url リンク先URL
     */
    public void setLinkUrl(String link_url) {
        this.link_url = link_url;
    }

    /**
     * ターゲットユーザーを取得する
     * @return ターゲットユーザー
     */
    public List<Integer> getTargetUser() {
        // Returns the list held by the bean, not a copy.
        return target_user;
    }

    /**
     * ターゲットユーザーを設定する
     * @param target_user ターゲットユーザー
     */
    public void setTargetUser(List<Integer> target_user) {
        // Replaces the list by reference, so later changes to the passed list show in the bean.
        this.target_user = target_user;
    }

    /**
     * ポジションを取得する
     * @return ポジション
     */
    public String getPosition() {
        return position;
    }

    /**
     * ポジションを設定する
     * @param position ポジション
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 表示順を取得する
     * @return 表示順
     */
    public int getOrder() {
        return order;
    }

    /**
     * 表示順を設定する
     * @param order 表示順
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * ターゲットOSを取得する
     * @return ターゲットOS
     */
    public List<String> getTarget_os() {
        // Returns the list that hasAndroid scans, so edits to it change that result.
        return target_os;
    }

    /**
     * ターゲットOSを設定する
     * @param target_os ターゲットOS
     */
    public void setTargetOs(List<String> target_os) {
        // The replacement list is what hasAndroid scans afterwards.
        this.target_os = target_os;
    }

    /**
     * 有効期間開始日時を取得する
     * @return 有効期間開始日時
     */
    public long getPeriodStart() {
        // The sec value of the period_start object, or 0 when it was absent.
        return period_start;
    }

    /**
     * 有効期間開始日時を設定する
     * @param period_start 有効期間開始日時
     */
    public void setPeriodStart(long period_start) {
        this.period_start = period_start;
    }

    /**
     * 有効期間終了を取得する
     * @return 有効期間終了
     */
    public long getPeriodEnd() {
        return period_end;
    }

    /**
     * 有効期間終了を設定する
     * @param period_end 有効期間終了
     */
    public void setPeriodEnd(long period_end) {
        this.period_end = period_end;
    }

    /**
     * 新着フラグを取得する
     * @return 新着フラグ
     */
    public int getNewFlag() {
        // Taken from new_flag, or 0 when absent; the bean does not interpret it.
        return new_flag;
    }

    /**
     * 新着フラグを設定する
     * @param new_flag 新着フラグ
     */
    public void setNewFlag(int new_flag) {
        this.new_flag = new_flag;
    }

    /**
     * android対象レコードか判定する
     * @return android対象レコードの場合、true。
     * android対象レコードではない場合、false
     */
    public boolean hasAndroid() {
        // The match is case-sensitive, so "Android" or "ANDROID" does not count; an empty list
        // returns false.
        final int size = target_os.size();
        for (int i = 0; i < size; i++) {
            String os = target_os.get(i);
            if (os.equals("android")) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // new_flag is not part of this text.
        return "HamburgerRecordBean{" +
                "_id='" + _id + '\'' +
                ", image='" + image + '\'' +
                ", banner_type='" + banner_type + '\'' +
                ", link_url='" + link_url + '\'' +
                ", target_user=" + target_user +
                ", position='" + position + '\'' +
                ", order=" + order +
                ", target_os=" + target_os +
                ", period_start=" + period_start +
                ", period_end=" + period_end +
                '}';
    }
}
