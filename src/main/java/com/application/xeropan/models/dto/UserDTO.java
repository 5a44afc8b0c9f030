/*
 * Models the signed-in user as the server returns it: identity, login and provider ids, classroom
 * and nexus membership, settings, and nested holders for classroom info, AbInfo, payment state and
 * level points. It extends ResponseDTO, so the same object also carries the valid flag and error
 * message. Apart from setUserSettings, everything is read through getters, and the nested classes
 * have only getters.
 */
package com.application.xeropan.models.dto;

/**
 * The logged-in user as the server sends it, access token included; XeropanApplication stores it.
 */
public class UserDTO extends ResponseDTO {

    private int id;
    private String accessToken;
    private String name;
    private String email;
    private String invitationCode;
    /**
     * Kept as the server's string; nothing here parses it, and the same goes for Payment.endDate.
     */
    private String registrationDate;
    private String languageCode;
    private String facebookId;
    private String googlePlusId;
    private String profileImageUrl;
    private boolean timeInLessonsLimit;
    private boolean registeredWithProvider;
    private boolean classroomMember;
    private boolean nexusMember;
    private OptionsDTO userSettings;
    private ClassroomInfo classroomInfo;
    private AbInfo abInfo;
    private State state;
    private Level level;

    public int getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public boolean hasTimeInLessonsLimit() {
        return timeInLessonsLimit;
    }

    public boolean isRegisteredWithProvider() {
        return registeredWithProvider;
    }

    /**
     * True when either flag is set: classroomMember false with nexusMember true still gives true.
     * Use isNexusMember to tell the two apart; there is no getter for classroomMember alone.
     */
    public boolean isClassroomOrNexusMember() {
        return classroomMember || nexusMember;
    }

    public boolean isNexusMember() {
        return nexusMember;
    }

    public OptionsDTO getUserSettings() {
        return userSettings;
    }

    /**
     * The only setter; it replaces the whole OptionsDTO rather than merging keys into the old one.
     */
    public void setUserSettings(OptionsDTO userSettings) {
        this.userSettings = userSettings;
    }

    public ClassroomInfo getClassroomInfo() {
        return classroomInfo;
    }

    public AbInfo getAbInfo() {
        return abInfo;
    }

    public State getState() {
        return state;
    }

    public Level getLevel() {
        return level;
    }

    public static class ClassroomInfo {
        private boolean needToShowChangeNameScreen;

        public boolean isNeedToShowChangeNameScreen() {
            return needToShowChangeNameScreen;
        }
    }

    public static class AbInfo {
        private boolean optionalAdaptiveTesting;

        public boolean isOptionalAdaptiveTesting() {
            return optionalAdaptiveTesting;
        }
    }

    /**
     * Groups the payment record and the best-deal product; the getters return each as stored, null
     * included.
     */
    public static class State {
        private Payment payment;
        private ProductInfoDTO bestDealProduct;

        public Payment getPayment() {
            return payment;
        }

        /**
         * The product offered to this user as a special deal, if any.
         */
        public ProductInfoDTO getBestDealProduct() {
            return bestDealProduct;
        }
    }

    /**
     * The pro flag, an end date and the ProductInfoDTO of the product behind the payment.
     */
    public static class Payment {
        private boolean proStatus;
        private String endDate;
        private ProductInfoDTO productInfo;

        public boolean isProStatus() {
            return proStatus;
        }

        public String getEndDate() {
            return endDate;
        }

        public ProductInfoDTO getProductInfo() {
            return productInfo;
        }
    }

    /**
     * Holds only the user's point total.
     */
    public static class Level {
        private int points;

        public int getPoints() {
            return points;
        }
    }
}
