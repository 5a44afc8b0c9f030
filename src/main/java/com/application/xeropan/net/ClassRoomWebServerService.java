package com.application.xeropan.net;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The classroom API (Retrofit 1.9). Its errors carry a ClassRoomError body, which
 * ClassRoomErrorHandler turns into events.
 */
@EBean
public class ClassRoomWebServerService {

    interface Api {
        @POST("/classes/{code}/students")
        void joinToClassWithoutInvitationToken(@Path("code") String classCode, @Body Student student, Callback<Student> callback);

        @GET("/classes/{code}")
        void getClassByCode(@Path("code") String classCode, Callback<ClassRoom> callback);

        @GET("/classes/{code}/info")
        void getClassInfoByCode(@Path("code") String classCode, Callback<ClassRoom> callback);
    }

    @App
    protected XeropanApplication app;

    private Api api;

    @AfterInject
    void createApi() {
        api = WebServerService.restAdapter(app).create(Api.class);
    }

    public void joinToClassWithoutInvitationToken(String classCode, Student student, Callback<Student> callback) {
        api.joinToClassWithoutInvitationToken(classCode, student, callback);
    }

    /**
     * The classroom of which the user is a member.
     */
    public void getClassByCode(String classCode, Callback<ClassRoom> callback) {
        api.getClassByCode(classCode, callback);
    }

    /**
     * Any classroom by its code, member or not: what a join looks up before it is sent.
     */
    public void getClassInfoByCode(String classCode, Callback<ClassRoom> callback) {
        api.getClassInfoByCode(classCode, callback);
    }
}
