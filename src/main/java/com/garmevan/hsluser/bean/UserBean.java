/*
 * Holds one user profile inside a code/message envelope. UserBean carries an int code, a String
 * message and one User in data, and User is a flat set of profile, verification and registration
 * fields, each with its own getter and setter. None of the accessors validates, converts or links
 * one field to another, so every value read back is exactly what was last set. Primitive fields
 * default to 0 or false and reference fields to null until their setters run.
 */
package com.garmevan.hsluser.bean;

public class UserBean {

    private int code;
    /**
     * Null until setData is called; callers reading profile fields through getData() must check
     * for null first.
     */
    private User data;
    private String message;

    public int getCode() {
        return code;
    }

    public User getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(User data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so a User can be built with new UserBean.User() without an enclosing
     * UserBean and later attached with setData.
     */
    public static class User{

        private String address;
        private String avatarImageUrl;
        /**
         * Primitive boolean, so an absent value and false look the same; this also holds for
         * emailStatus and isRecharged.
         */
        private boolean bindCard;
        private String city;
        /**
         * Typed Object rather than String, so callers must test the runtime type before casting;
         * the same holds for handHoldImageUrl, negativeImageUrl and realNameTime.
         */
        private Object email;
        private boolean emailStatus;
        private String gender;
        private int id;
        private String inviteCode;
        /**
         * The only boxed Boolean in User, so unlike the primitive flags it can be null; it stays
         * null until setCollected is given a value.
         */
        private Boolean isCollected;
        private int isNotReadedMessage;
        /**
         * Backs two property pairs, isIsRecharged/setIsRecharged and isRecharged/setRecharged, so
         * a value written through either setter is read back by both getters.
         */
        private boolean isRecharged;
        private int liaisonMan;
        private String phone;
        private int realNameStatus;
        /**
         * A String kept apart from the int realNameStatus; no code here derives one from the
         * other, so changing one does not update the other.
         */
        private String realNameStatusTranslate;
        private String reasons;
        private String registerClient;
        private String registerIP;
        /**
         * A long, unlike the int id and status fields, so it can hold values beyond the int range.
         */
        private long registerTime;
        private int userType;
        private String username;
        private Object handHoldImageUrl;
        private String idNo;
        private Object negativeImageUrl;
        private String positiveImageUrl;
        private Object realNameTime;
        private String career;
        private String experience;
        private String introduction;
        private String goodAt;
        private int preference;
        private int distance;
        private String workCardUrl;
        private int workCardStatus;
        private String workCardReasons;
        private String province;
        /**
         * An int of its own, separate from realNameStatus and workCardStatus; setting one of these
         * never changes the others.
         */
        private int workerRealNameStatus;
        private String realName;

        public String getAddress() {
            return address;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getCareer() {
            return career;
        }

        public String getCity() {
            return city;
        }

        /**
         * Returns the boxed Boolean as stored. Assigning the result to a primitive boolean unboxes
         * it and throws NullPointerException when isCollected was never set or was set to null.
         */
        public Boolean getCollected() {
            return isCollected;
        }

        public int getDistance() {
            return distance;
        }

        /**
         * Returns whatever object setEmail stored, with no conversion, so the caller decides how
         * to read it.
         */
        public Object getEmail() {
            return email;
        }

        public String getExperience() {
            return experience;
        }

        public String getGender() {
            return gender;
        }

        public String getGoodAt() {
            return goodAt;
        }

        public Object getHandHoldImageUrl() {
            return handHoldImageUrl;
        }

        public int getId() {
            return id;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public int getIsNotReadedMessage() {
            return isNotReadedMessage;
        }

        public int getLiaisonMan() {
            return liaisonMan;
        }

        public Object getNegativeImageUrl() {
            return negativeImageUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getPositiveImageUrl() {
            return positiveImageUrl;
        }

        public int getPreference() {
            return preference;
        }

        public String getProvince() {
            return province;
        }

        public String getRealName() {
            return realName;
        }

        public int getRealNameStatus() {
            return realNameStatus;
        }

        public String getRealNameStatusTranslate() {
            return realNameStatusTranslate;
        }

        public Object getRealNameTime() {
            return realNameTime;
        }

        public String getReasons() {
            return reasons;
        }

        public String getRegisterClient() {
            return registerClient;
        }

        public String getRegisterIP() {
            return registerIP;
        }

        public long getRegisterTime() {
            return registerTime;
        }

        public int getUserType() {
            return userType;
        }

        public String getUsername() {
            return username;
        }

        public String getWorkCardReasons() {
            return workCardReasons;
        }

        public int getWorkCardStatus() {
            return workCardStatus;
        }

        public String getWorkCardUrl() {
            return workCardUrl;
        }

        public int getWorkerRealNameStatus() {
            return workerRealNameStatus;
        }

        public boolean isBindCard() {
            return bindCard;
        }

        public boolean isEmailStatus() {
            return emailStatus;
        }

        /**
         * Reads the same isRecharged field as isRecharged(); the two getters always return the
         * same value.
         */
        public boolean isIsRecharged() {
            return isRecharged;
        }

        /**
         * Same result as isIsRecharged(), for callers that use this accessor name.
         */
        public boolean isRecharged() {
            return isRecharged;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setBindCard(boolean bindCard) {
            this.bindCard = bindCard;
        }

        public void setCareer(String career) {
            this.career = career;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * Accepts null as well as true or false and stores the argument unchanged.
         */
        public void setCollected(Boolean collected) {
            isCollected = collected;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public void setEmailStatus(boolean emailStatus) {
            this.emailStatus = emailStatus;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public void setHandHoldImageUrl(Object handHoldImageUrl) {
            this.handHoldImageUrl = handHoldImageUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setIsNotReadedMessage(int isNotReadedMessage) {
            this.isNotReadedMessage = isNotReadedMessage;
        }

        /**
         * Writes the same field as setRecharged, so the later of the two calls wins.
         */
        public void setIsRecharged(boolean recharged) {
            isRecharged = recharged;
        }

        public void setLiaisonMan(int liaisonMan) {
            this.liaisonMan = liaisonMan;
        }

        public void setNegativeImageUrl(Object negativeImageUrl) {
            this.negativeImageUrl = negativeImageUrl;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPositiveImageUrl(String positiveImageUrl) {
            this.positiveImageUrl = positiveImageUrl;
        }

        public void setPreference(int preference) {
            this.preference = preference;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRealNameStatus(int realNameStatus) {
            this.realNameStatus = realNameStatus;
        }

        public void setRealNameStatusTranslate(String realNameStatusTranslate) {
            this.realNameStatusTranslate = realNameStatusTranslate;
        }

        /**
         * Stores any object, including null; nothing ties this value to realNameStatus.
         */
        public void setRealNameTime(Object realNameTime) {
            this.realNameTime = realNameTime;
        }

        public void setReasons(String reasons) {
            this.reasons = reasons;
        }

        /**
         * Writes the same field as setIsRecharged; both getters then report this value.
         */
        public void setRecharged(boolean recharged) {
            isRecharged = recharged;
        }

        public void setRegisterClient(String registerClient) {
            this.registerClient = registerClient;
        }

        public void setRegisterIP(String registerIP) {
            this.registerIP = registerIP;
        }

        public void setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWorkCardReasons(String workCardReasons) {
            this.workCardReasons = workCardReasons;
        }

        public void setWorkCardStatus(int workCardStatus) {
            this.workCardStatus = workCardStatus;
        }

        public void setWorkCardUrl(String workCardUrl) {
            this.workCardUrl = workCardUrl;
        }

        public void setWorkerRealNameStatus(int workerRealNameStatus) {
            this.workerRealNameStatus = workerRealNameStatus;
        }
    }
}
