/*
 * Carries one lesson's data behind the LessonVM getters: identity, names and images, payment and
 * subscription state, results and progress counters, flags, and the linked chatbot, friends and
 * assignment. Most fields can only be read here; subscriptionState, skeleton and assignment have
 * setters. Copies are shallow through Object.clone, which works because the class is Cloneable.
 * The package-private cloneAll copies a whole lesson list for ChatBotGroupDTO and GrammarsDTO.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A lesson as the server sends it; Serializable so that it can travel as an intent extra.
 */
public class LessonDTO implements LessonVM, Serializable, Cloneable {

    /**
     * Only containsSpecificExpressionLearner guards a null field; every other getter returns what
     * is stored, null included.
     */
    private int id;
    private int level;
    private String name;
    private String label;
    private String icon;
    private String coverImage;
    private String portraitCoverImage;
    private String readTime;
    private LessonType lessonType;
    private PaymentStatus paymentStatus;
    private SubscriptionState subscriptionState;
    private SubscriptionState subscriptionStateWithoutProState;
    private int bestResult;
    private int oldResult;
    private int percentage;
    private int stars;
    private int indicatorNumber;
    private int successTests;
    private int testsNumber;
    private int expressionLessonId;
    private boolean video;
    private boolean seenBefore;
    private boolean speakBotExpressionLearner;
    private boolean chatbotTooltip;
    private boolean skeleton;
    private List<Integer> expressionLearnerCharacterIds;
    private AlliableFriends alliableFriends;
    private ChatBotDTO chatbot;
    private List<FriendDTO> friends;
    private AssignmentDTO assignment;

    @Override
    public AlliableFriends getAlliableFriends() {
        return alliableFriends;
    }

    @Override
    public int getBestResult() {
        return bestResult;
    }

    @Override
    public ChatBotDTO getChatbot() {
        return chatbot;
    }

    @Override
    public String getCoverImage() {
        return coverImage;
    }

    @Override
    public String getPortraitCoverImage() {
        return portraitCoverImage;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LessonType getLessonType() {
        return lessonType;
    }

    @Override
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    @Override
    public int getIndicatorNumber() {
        return indicatorNumber;
    }

    @Override
    public int getOldResult() {
        return oldResult;
    }

    @Override
    public int getPercentage() {
        return percentage;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getStars() {
        return stars;
    }

    @Override
    public int getSuccessTests() {
        return successTests;
    }

    @Override
    public int getTestsNumber() {
        return testsNumber;
    }

    @Override
    public List<FriendDTO> getFriends() {
        return friends;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean hasVideo() {
        return video;
    }

    @Override
    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    /**
     * Part of LessonVM, so code holding only the view-model type can change the state; on a copy
     * from cloneAll this reassigns the copy's field alone.
     */
    @Override
    public void setSubscriptionState(SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    @Override
    public SubscriptionState getSubscriptionStateWithoutProState() {
        return subscriptionStateWithoutProState;
    }

    @Override
    public boolean seenBefore() {
        return seenBefore;
    }

    @Override
    public boolean isSpeakBotExpressionLearner() {
        return speakBotExpressionLearner;
    }

    @Override
    public boolean isSkeleton() {
        return skeleton;
    }

    /**
     * Not in LessonVM, so it is reachable only through the LessonDTO type; the same holds for
     * setAssignment.
     */
    public void setSkeleton(boolean skeleton) {
        this.skeleton = skeleton;
    }

    @Override
    public boolean showChatbotTooltip() {
        return chatbotTooltip;
    }

    @Override
    public boolean containsSpecificExpressionLearner(int characterId) {
        // A null list gives false. The int is boxed to Integer, so contains compares by value:
        // with ids [3, 7], characterId 7 gives true and 5 gives false.
        return expressionLearnerCharacterIds != null && expressionLearnerCharacterIds.contains(characterId);
    }

    @Override
    public AssignmentDTO getAssignment() {
        return assignment;
    }

    public void setAssignment(AssignmentDTO assignment) {
        this.assignment = assignment;
    }

    @Override
    public String getReadTime() {
        return readTime;
    }

    @Override
    public int getExpressionLessonId() {
        return expressionLessonId;
    }

    /**
     * A copy of each lesson in a new list; the lessons' own members are shared.
     */
    static List<LessonDTO> cloneAll(List<LessonDTO> lessons) throws CloneNotSupportedException {
        // A fresh list, so adding or removing lessons in the copy leaves the caller's list alone;
        // a null argument throws NullPointerException at the loop.
        List<LessonDTO> copies = new ArrayList<>();
        for (LessonDTO lesson : lessons) {
            // Object.clone copies every field shallowly and returns Object, hence the cast. A null
            // element throws NullPointerException.
            copies.add((LessonDTO) lesson.clone());
        }
        return copies;
    }
}
