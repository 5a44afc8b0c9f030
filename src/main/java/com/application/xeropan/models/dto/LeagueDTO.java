/*
 * Server answer for a classroom league: its name and its members, each with a name and points,
 * plus ResponseDTO's validity fields.
 */
package com.application.xeropan.models.dto;

import java.util.List;

/**
 * A classroom's league: its members ranked by points, highest first.
 */
public class LeagueDTO extends ResponseDTO {

    private String name;
    /**
     * Kept in the order the server sends; nothing here sorts it.
     */
    private List<Member> members;

    public String getName() {
        return name;
    }

    public List<Member> getMembers() {
        return members;
    }

    public static class Member {
        private String name;
        private int points;

        public String getName() {
            return name;
        }

        public int getPoints() {
            return points;
        }
    }
}
