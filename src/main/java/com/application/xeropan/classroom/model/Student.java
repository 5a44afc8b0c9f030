/*
 * Member data set all at once by the single constructor and not changed afterwards by any code
 * here; the interests list is stored as the caller passed it, so later changes to that list show
 * through.
 */
package com.application.xeropan.classroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user as a classroom member: what a join sends and what the classroom API answers with.
 */
public class Student implements Serializable {

    private String name;
    private String accessToken;
    private String profileImageUrl;
    private String email;
    private int proStatus;
    private int userId;
    private int points;
    private String joinedAt;
    private List<String> interests;

    /**
     * Takes the fields in declaration order, from name to interests.
     */
    public Student(String name, String accessToken, String profileImageUrl, String email, int proStatus,
                   int userId, int points, String joinedAt, List<String> interests) {
        this.name = name;
        this.accessToken = accessToken;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
        this.proStatus = proStatus;
        this.userId = userId;
        this.points = points;
        this.joinedAt = joinedAt;
        this.interests = interests;
    }
}
