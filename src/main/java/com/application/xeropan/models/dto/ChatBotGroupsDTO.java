package com.application.xeropan.models.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The chatbot lesson groups of one level.
 */
public class ChatBotGroupsDTO implements Cloneable {

    private int level;
    private boolean skeleton;
    private List<ChatBotGroupDTO> chatbotGroups;

    /**
     * Copies the groups and their lessons, so that a subscriber may change its copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ChatBotGroupsDTO copy = (ChatBotGroupsDTO) super.clone();
        copy.chatbotGroups = new ArrayList<>();
        for (ChatBotGroupDTO group : chatbotGroups) {
            copy.chatbotGroups.add(group.clone());
        }
        return copy;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSkeleton() {
        return skeleton;
    }

    public void setSkeleton(boolean skeleton) {
        this.skeleton = skeleton;
    }

    public List<ChatBotGroupDTO> getChatbotGroups() {
        return chatbotGroups;
    }
}
