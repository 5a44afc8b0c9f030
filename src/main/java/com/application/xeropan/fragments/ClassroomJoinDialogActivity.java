/*
 * An activity that shows a dialog for joining a classroom by code. onCreate builds a
 * UXDialogManager holding a code input view and two checkbox items, and the @AfterViews init binds
 * that manager to the injected views once. Each code lookup result sets the input validity and the
 * classroom that the next button works with. The next button either sends a background join
 * request or ends with the onboarding result. After a join, getProfile and then refreshLocalUser
 * update the user, and a failure at any step shows an error dialog whose retry repeats that step.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.classroom.model.ClassRoom;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.views.CodeInputWithLabelView;
import com.application.xeropan.views.CodeInputWithLabelView_;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.Calendar;

import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_classroom_join)
public class ClassroomJoinDialogActivity extends XActivity {

    /**
     * Guards bind: while false, bind only stores the manager; init sets it to true before calling
     * bind, so the views are filled once.
     */
    private boolean initialized = false;

    /**
     * Built in onCreate, before views are injected, so init has a manager to bind.
     */
    UXDialogManager uxDialogManager;

    /**
     * Set by the code input's success callback; a failed lookup disables the button but leaves any
     * earlier value in place.
     */
    ClassRoom classRoom;

    @ViewById
    LinearLayout checkBoxContainer;

    @ViewById
    ImageView dialogCloseButton;

    @ViewById
    TextView message;

    @ViewById
    FrameLayout upperCustomViewContainer;

    @ViewById
    UxMainButtonView nextButton;

    @ViewById
    LinearLayout contentContainer;

    @ViewById
    TextView title;

    @ViewById
    ConstraintLayout uxDialogRoot;

    @Bean
    SalesFlowManager salesFlowManager;

    private void initUxDialogManager() {

        // The code input view is passed to the manager as its upper custom view and is also bound
        // to the lookup callback at the end of this method.
        CodeInputWithLabelView codeInputWithLabelView = CodeInputWithLabelView_.build(this);

        uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.settings_join_to_class))
                .setMessage(getResources().getString(R.string.manual_join_popup_checkbox_header_title))
                .setUpperCustomView(codeInputWithLabelView)
                .setNextButtonText(getResources().getString(R.string.classroom_join_popup_button_label))
                .setShowKeyboardOnEditTextClick(true)
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .addDialogItem(new
                DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.classroom_terms_and_conditions_link), true)
                        .setOptionId("opt_in_system")
                        .setClickableText(getResourcesForString().getString(R.string.classroom_terms_and_conditions_clickable_text))
                        .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                        .setClickableStringCallback(() -> {
                            // Tapping the clickable text opens the terms page in a web view, with
                            // its URL taken from I18nHelper and the coin display hidden.
                            SimpleWebViewActivity_.intent(ClassroomJoinDialogActivity.this)
                                    .title(getResources().getString(R.string.classroom_terms_and_conditions_redirect_url))
                                    .url(I18nHelper_.getInstance_(ClassroomJoinDialogActivity.this).getClassroomTocLink())
                                    .hideCoin(true)
                                    .start();
                        })
                        .build())
                .addDialogItem(new
                        DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.classroom_privacy_policy_link), true)
                        .setOptionId("opt_in_system")
                        .setClickableText(getResourcesForString().getString(R.string.classroom_privacy_policy_clickable_text))
                        .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                        .setClickableStringCallback(() -> {
                            // Same flow as the terms item, but opens the privacy policy link.
                            SimpleWebViewActivity_.intent(ClassroomJoinDialogActivity.this)
                                    .title(getResources().getString(R.string.classroom_privacy_policy_redirect_url))
                                    .url(I18nHelper_.getInstance_(ClassroomJoinDialogActivity.this).getClassroomPPLink()).hideCoin(true).start();
                        })
                        .build())
                .setNextButtonListener(items -> {
                    // Nothing happens until a code lookup has succeeded and stored a classroom.
                    if (classRoom != null) {
                        // An analytics failure is caught and printed so it never stops the join.
                        try {
                            AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.CLASSROOM_JOIN);
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                        // Users registered with a provider join without onboarding; other users
                        // join only if the change-name screen is not needed, and otherwise go
                        // straight to onboarding with no join request.
                        if (app.getUser() != null && app.getUser().isRegisteredWithProvider()) {
                            startJoinRequest(classRoom, false);
                        } else {
                            if (app.getUser() != null && !app.getUser().getClassroomInfo().isNeedToShowChangeNameScreen()) {
                                // Onboarding is requested only if the interest chooser was never
                                // shown; for example, once it has been shown this passes false and
                                // the dialog ends with finishWithOk after the refresh.
                                startJoinRequest(classRoom, !app.getSettings().isClassroomInterestChooserShown());
                            } else {
                                startClassroomOnboarding();
                            }
                        }
                    }
                })
                .showCloseButton()
                .build();

        uxDialogManager.setHasToConsiderInputState(true);
        codeInputWithLabelView
                .bind(new Callback<ClassRoom>() {
                    @Override
                    public void failure(RetrofitError error) {
                        // A failed lookup marks the input invalid and disables the button,
                        // whatever the checkbox state.
                        uxDialogManager.setIsInputValid(false);
                        uxDialogManager.disableButton();
                    }

                    @Override
                    public void success(ClassRoom classRoom, Response response) {
                        uxDialogManager.setIsInputValid(true);
                        // The button is enabled only when the lookup succeeded and every required
                        // checkbox is checked.
                        if (uxDialogManager.areAllRequiredCheckboxesChecked()) {
                            uxDialogManager.enableButton();
                        }
                        ClassroomJoinDialogActivity.this.classRoom = classRoom;
                    }
                });
    }

    /**
     * Refreshes the user through SalesFlowManager. On success it clears the stored invitation and
     * classroom codes, stores the joined student and hands the classroom to ClassRoomDataHolder,
     * then finishes with OK or starts onboarding.
     */
    final void refreshLocalUser(Student student, boolean startOnboarding){
        DeferredManager deferredManager = new org.jdeferred.impl.DefaultDeferredManager();
        Promise<ProfileDTO, RetrofitError, Object> refreshUserPromise = salesFlowManager.refreshUser();
        deferredManager.when(refreshUserPromise);
        refreshUserPromise.done(profileDTO -> {
            app.getSettings().setInvitationCode(null);
            app.getSettings().setClassRoomCode(null);
            app.setStudent(student);
            ClassRoomDataHolder.setClassroomToJoin(classRoom);
            if (!startOnboarding) {
                finishWithOk();
            } else {
                startClassroomOnboarding();
            }
        });

        refreshUserPromise.fail(error -> {
            // The error text is the cause's toString, or empty when the error or its cause is
            // null.
            String message = (error != null && error.getCause() != null ? error.getCause().toString() : "");
            handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    // The retry is skipped once the activity is finishing, so a closing screen
                    // does not start another refresh.
                    if (!isFinishing()) {
                        refreshLocalUser(student, startOnboarding);
                    }
                }
            }));
        });
    }

    private void startClassroomOnboarding(){
        ClassRoomDataHolder.setClassroomToJoin(classRoom);
        // RESULT_FIRST_USER tells the caller to start classroom onboarding; the classroom itself is
        // passed through ClassRoomDataHolder, not through the intent.
        setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    /**
     * Runs on a background thread. Only a non-null, valid profile continues to refreshLocalUser;
     * any other profile ends the flow with no message and no finish.
     */
    @Background
    public void getProfile(final Student student, boolean startOnboarding){
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO != null && profileDTO.isValid()) {
                    refreshLocalUser(student, startOnboarding);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = (error != null && error.getCause() != null ? error.getCause().toString() : "");
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            getProfile(student, startOnboarding);
                        }
                    }
                }));
            }
        });
    }

    public void bind(UXDialogManager uxDialogManager) {

        // Before init has run this only remembers the manager; the views may not be injected yet.
        if (initialized == false) {
            this.uxDialogManager = uxDialogManager;
        } else {

            for (DialogItemVM dialogItemVM : uxDialogManager.getItems()) {
                if (dialogItemVM instanceof DialogItemWithCheckBoxVM) {
                    DialogItemWithCheckBoxVM dialogItemWithCheckBoxVM = (DialogItemWithCheckBoxVM) dialogItemVM;
                    if (dialogItemWithCheckBoxVM.isRequired()) {
                        // Any required item disables the next button at the start, whether or not
                        // other items are required.
                        nextButton.disableButton(true);
                    }

                    // Each checkbox view is built by the manager with a reference to nextButton
                    // and added in the order of the manager's items.
                    DialogItemWithCheckBoxView dialogItemWithCheckBoxView = uxDialogManager.getDialogWithCheckBoxItemView(this, dialogItemWithCheckBoxVM, nextButton);
                    checkBoxContainer.addView(dialogItemWithCheckBoxView);
                }
            }

            if (uxDialogManager.getUpperCustomView() != null) {
                upperCustomViewContainer.addView(uxDialogManager.getUpperCustomView());
                // The custom view's root is given MATCH_PARENT layout params so it fills the
                // container; requestLayout then applies them.
                uxDialogManager.getUpperCustomView().getRootView().setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                upperCustomViewContainer.requestLayout();
            }

            title.setText(uxDialogManager.getTitle());
            // Closing here, or by tapping the root below, sets no result.
            dialogCloseButton.setOnClickListener(view -> finish());

            // Falls back to the shared next-button label when the manager has no text of its own.
            String nextButtonText = uxDialogManager.getNextButtonText() != null ? uxDialogManager.getNextButtonText() : getResources().getString(R.string.GDPR_Dialog_Next_Button);
            nextButton.bind(nextButtonText, view -> {
                // The callback receives the full item list, so it can read each checkbox state.
                if (uxDialogManager.getNextButtonCallback() != null) {
                    uxDialogManager.getNextButtonCallback()
                            .onNext(uxDialogManager.getItems());
                }
            });
            message.setText(uxDialogManager.getMessage());
            uxDialogRoot.setOnClickListener(view -> finish());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation on every closing path, including onboarding, join failures
        // and the close button.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    /*region Lifecycle*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup helper is created before anything else can show an error.
        simplePopupHelper = new SimplePopupHelper();
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar is made transparent only on API 21 and above, where setStatusBarColor
            // exists.
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.transparent));
        }
        // Built here so the manager exists by the time the @AfterViews init runs.
        initUxDialogManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    protected void init() {
        // If onCreate did not produce a manager, the views stay unbound.
        if (uxDialogManager != null) {
            if (initialized == false) {
                initialized = true;
                bind(uxDialogManager);
            }
        }
    }

    /*endregion*/


    @Background
    void startJoinRequest(ClassRoom classRoom, boolean startOnboarding) {
        // Snapshot of the current user sent with the join: the pro status is encoded as 1 or 0,
        // the join time is the current date's toString, and the list starts empty.
        Student student = new Student(app.getUser().getName(),
                app.getAccessToken(),
                app.getUser().getProfileImageUrl(),
                app.getUser().getEmail(),
                app.getUser().getState().getPayment().isProStatus() ? 1 : 0,
                app.getUser().getId(),
                app.getUser().getLevel().getPoints(),
                Calendar.getInstance().getTime().toString(),
                new ArrayList<>());

        // Joins by the looked-up classroom's code; on success the Student returned by the server,
        // not the local snapshot, is passed on to getProfile.
        classRoomWebServerService.joinToClassWithoutInvitationToken(classRoom.getCode(), student, new Callback<Student>() {
            @Override
            public void success(Student student, Response r) {
                getProfile(student, startOnboarding);
            }

            @Override
            public void failure(RetrofitError error) {
                // Resets the button before error handling, so it is usable again if the dialog
                // stays open.
                nextButton.resetButton();
                // The retry closure repeats the same join with the same onboarding flag; the dialog
                // closes unless the error dialog with that retry is shown.
                if (ClassRoomErrorHandler.handleError(error, classRoom.getTeacher().getFullName(), ClassroomJoinDialogActivity.this, () -> startJoinRequest(classRoom, startOnboarding))) {
                    finish();
                }
            }
        });
    }
}
