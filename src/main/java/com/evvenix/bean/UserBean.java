/*
 * Wraps one user record from a user answer in data, with the coin level as a nested bean. The
 * record is a flat set of strings, ints and booleans plus one CoinLevelBean reference, and it can
 * be both serialized and cloned. Cloning copies the fields one by one, so a record and its copy
 * share the same coin level object. Most counts and flags arrive as text, so callers parse them
 * before comparing.
 */
package com.evvenix.bean;

/**
 * The signed-in user (or another user's profile) as the user API sends it in "data".
 */
public class UserBean extends BaseBean {
    /**
     * Has no initial value, so getData returns null until a parsed answer or setData fills it.
     */
    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * Serializable and Cloneable with no transient fields, so token and appOpenToken are written
     * out by Java serialization and copied by clone like every other field.
     */
    public static class UserMasterBean implements java.io.Serializable, Cloneable {
        /**
         * Each String field below is null when the answer omits it, while each int or boolean
         * falls back to 0 or false, so a primitive field cannot show that its key was missing.
         */
        private String user_id;
        private String token;
        private String nickname;
        private String avatar;
        private String avatar_small;
        /**
         * sex is an int with no range check here, so whatever number the answer sends is kept as
         * it is.
         */
        private int sex;
        private String birth;
        private String city;
        private String gps;
        private String qq;
        private String phone;
        private String email;
        private String emoji;
        private String signature;
        private String created;
        /**
         * publishes, attentions, fans and photos are held as strings; any arithmetic on them needs
         * parsing first, and a missing value is null rather than 0.
         */
        private String publishes;
        private String attentions;
        private String fans;
        private String photos;
        private String privilege;
        /**
         * notify_type, smax and reject_stranger_msg are held as strings, so a check on any of them
         * is a text comparison, and each is null when absent.
         */
        private String notify_type;
        private String smax;
        private String reject_stranger_msg;
        private boolean third_part_user;
        private String user_fav;
        private String user_reply;
        private String user_ver;
        /**
         * Unlike the snake_case fields around them, userLogoFrameId, appOpenID and appOpenToken
         * are camelCase; renaming any field or its accessors changes the property name they
         * expose.
         */
        private String userLogoFrameId;
        /**
         * is_vip is a String, not a boolean, so tests against it compare text; experience_time
         * below is an int.
         */
        private String is_vip;
        private int experience_time;
        private String appOpenID;
        private String appOpenToken;
        private String attented_me;
        private String attented_user;
        private boolean is_black;
        /**
         * certification_title is an int, while certification_describes is text.
         */
        private int certification_title;
        private String certification_describes;
        /**
         * The only field that holds a mutable bean; clone() copies the reference, so the copy and
         * the original share one CoinLevelBean.
         */
        private CoinLevelBean coin_level;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getPublishes() {
            return publishes;
        }

        public void setPublishes(String publishes) {
            this.publishes = publishes;
        }

        public String getAttentions() {
            return attentions;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getNotify_type() {
            return notify_type;
        }

        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public String getSmax() {
            return smax;
        }

        public void setSmax(String smax) {
            this.smax = smax;
        }

        public String getReject_stranger_msg() {
            return reject_stranger_msg;
        }

        public void setReject_stranger_msg(String reject_stranger_msg) {
            this.reject_stranger_msg = reject_stranger_msg;
        }

        public boolean isThird_part_user() {
            return third_part_user;
        }

        public void setThird_part_user(boolean third_part_user) {
            this.third_part_user = third_part_user;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getUser_ver() {
            return user_ver;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public int getExperience_time() {
            return experience_time;
        }

        public void setExperience_time(int experience_time) {
            this.experience_time = experience_time;
        }

        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }

        public String getAttented_me() {
            return attented_me;
        }

        public void setAttented_me(String attented_me) {
            this.attented_me = attented_me;
        }

        public String getAttented_user() {
            return attented_user;
        }

        public void setAttented_user(String attented_user) {
            this.attented_user = attented_user;
        }

        /**
         * The getter is named is_black() rather than isIs_black(). Tools that derive property
         * names from accessors may map it to a name that differs from the field, so keep the field
         * and both accessors in step when renaming.
         */
        public boolean is_black() {
            return is_black;
        }

        public void setIs_black(boolean is_black) {
            this.is_black = is_black;
        }

        public int getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(int certification_title) {
            this.certification_title = certification_title;
        }

        public String getCertification_describes() {
            return certification_describes;
        }

        public void setCertification_describes(String certification_describes) {
            this.certification_describes = certification_describes;
        }

        public CoinLevelBean getCoin_level() {
            return coin_level;
        }

        public void setCoin_level(CoinLevelBean coin_level) {
            this.coin_level = coin_level;
        }

        /**
         * Calls Object.clone, which makes a shallow field copy: ints and booleans are copied,
         * strings are shared but cannot change, and coin_level points at the same object. Callers
         * get an Object and must cast it to UserMasterBean.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // Because the class implements Cloneable, Object.clone does not throw here; this
                // null return is reached only if the class stops implementing Cloneable.
                return null;
            }
        }
    }

    /**
     * The user's coin level and the picture of its badge.
     */
    public static class CoinLevelBean implements java.io.Serializable {
        /**
         * This field shares the name coin_level with the UserMasterBean field that holds the bean,
         * so user.getCoin_level().getCoin_level() reads the level text and getCoin_level_url()
         * reads the picture address.
         */
        private String coin_level;
        private String coin_level_url;

        public String getCoin_level() {
            return coin_level;
        }

        public void setCoin_level(String coin_level) {
            this.coin_level = coin_level;
        }

        public String getCoin_level_url() {
            return coin_level_url;
        }

        public void setCoin_level_url(String coin_level_url) {
            this.coin_level_url = coin_level_url;
        }

    }
}
