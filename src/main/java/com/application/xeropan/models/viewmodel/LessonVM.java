/*
 * Read-only view of a lesson for lists and launching, with a single setter for its subscription
 * state. LessonManager reads getSubscriptionState, getLessonType, getId and getName to decide
 * whether a lesson may open and which screen opens it.
 */
package com.application.xeropan.models.viewmodel;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.dto.AlliableFriends;
import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.List;

public interface LessonVM {

    AlliableFriends getAlliableFriends();

    int getBestResult();

    ChatBotDTO getChatbot();


    String getCoverImage();

    String getPortraitCoverImage();


    String getLabel();

    String getIcon();

    String getName();

    LessonType getLessonType();

    PaymentStatus getPaymentStatus();

    int getIndicatorNumber();

    int getOldResult();

    int getPercentage();

    int getId();

    int getStars();

    int getSuccessTests();

    int getTestsNumber();

    List<FriendDTO> getFriends();

    int getLevel();

    boolean hasVideo();

    /**
     * LessonManager treats a null value here the same as LOCKED and refuses to start the lesson.
     */
    SubscriptionState getSubscriptionState();
    /**
     * The only mutator, so the state that LessonManager checks against LOCKED can change without
     * rebuilding the view model.
     */
    void setSubscriptionState(SubscriptionState subscriptionState);
    SubscriptionState getSubscriptionStateWithoutProState();

    boolean seenBefore();

    boolean isSpeakBotExpressionLearner();

    /**
     * The data providers' initSkeleton calls flag lessons as skeleton, and
     * GrammarDataProvider.getFilteredIdList can leave such lessons out.
     */
    boolean isSkeleton();

    boolean showChatbotTooltip();

    boolean containsSpecificExpressionLearner(int characterId);

    AssignmentDTO getAssignment();

    String getReadTime();

    int getExpressionLessonId();
}
