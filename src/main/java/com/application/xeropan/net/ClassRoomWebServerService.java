/*
 * Sends classroom requests: join a class by code with a Student body, fetch a class by code, or
 * fetch its info by code. createApi builds a Retrofit proxy from WebServerService.restAdapter, so
 * these calls share its endpoint lookup and bearer token header. Each public method passes its
 * arguments and asynchronous callback on unchanged. api stays null until createApi runs.
 */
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
 * The classroom API; its errors carry a ClassRoomError body.
 */
@EBean
public class ClassRoomWebServerService {

    interface Api {
        /**
         * POSTs the student to the class's students collection and answers with a Student.
         */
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

    /**
     * Must run after app is injected, because restAdapter captures app for its endpoint and token
     * lookups.
     */
    @AfterInject
    void createApi() {
        api = WebServerService.restAdapter(app).create(Api.class);
    }

    public void joinToClassWithoutInvitationToken(String classCode, Student student, Callback<Student> callback) {
        api.joinToClassWithoutInvitationToken(classCode, student, callback);
    }

    public void getClassByCode(String classCode, Callback<ClassRoom> callback) {
        api.getClassByCode(classCode, callback);
    }

    /**
     * Any classroom, member or not: what a join looks up first.
     */
    public void getClassInfoByCode(String classCode, Callback<ClassRoom> callback) {
        api.getClassInfoByCode(classCode, callback);
    }
}
