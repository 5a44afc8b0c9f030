/*
 * bind sets the field's hint and a capital-letter keyboard, then attaches a text watcher. Every
 * finished edit, including one that empties the field, sends the whole text to the classroom
 * service through lookUp. Replies can come back in any order, so lookUp keeps the code it asked
 * about and passes a success or failure on only if the field still holds that text. codeInput and
 * the service are injected, the view by id after inflation, so bind must run after the layout is
 * in place.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.view.OutlinedInput;
import com.application.xeropan.net.ClassRoomWebServerService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A field for a classroom code, its label as the hint: each change of the code is looked up with
 * the classroom API, and the answer for the code still in the field goes to the callback given to
 * bind.
 */
@EViewGroup(R.layout.view_code_input_with_label)
public class CodeInputWithLabelView extends LinearLayout {

    @ViewById
    OutlinedInput codeInput;

    @Bean
    ClassRoomWebServerService classRoomWebServerService;

    public CodeInputWithLabelView(Context context) {
        super(context);
    }

    public void bind(Callback<ClassRoom> callback) {
        codeInput.bind(getResources().getString(R.string.classroom_code_label));
        // The cap-characters flag only asks the keyboard for capitals; text entered any other way
        // keeps its case.
        codeInput.getEditTextReference().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                lookUp(text.toString(), callback);
            }
        });
    }

    private void lookUp(String code, Callback<ClassRoom> callback) {
        classRoomWebServerService.getClassInfoByCode(code, new Callback<ClassRoom>() {
            @Override
            public void success(ClassRoom classRoom, Response response) {
                // Typing AB then ABC sends two requests; if the AB reply arrives while the field
                // shows ABC, it is dropped and only the ABC reply reaches the callback.
                if (code.equals(codeInput.getEditTextReference().getText().toString())) {
                    callback.success(classRoom, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (code.equals(codeInput.getEditTextReference().getText().toString())) {
                    callback.failure(error);
                }
            }
        });
    }
}
