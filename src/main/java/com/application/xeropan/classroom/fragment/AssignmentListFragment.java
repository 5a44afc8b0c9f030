/*
 * Lists the ids of the cached assignments that belong to the host's classroom in a single TextView
 * built in code. init runs refreshUi once the view exists, and refreshUi can be called again to
 * redraw from ClassRoomDataHolder.
 */
package com.application.xeropan.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.utils.AssignmentUtils;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * The classroom pager's first tab: the assignments of its classroom.
 */
@EFragment
public class AssignmentListFragment extends Fragment {

    protected TextView assignmentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assignmentList = new TextView(inflater.getContext());
        return assignmentList;
    }

    @AfterViews
    void init() {
        refreshUi();
    }

    /**
     * Shows the cached assignments that belong to the pager's classroom, one id a line.
     */
    public void refreshUi() {
        StringBuilder text = new StringBuilder();
        // The host must be a ClassRoomPagerActivity, and its class id must be non-null, as equals
        // is called on it.
        String classId = ((ClassRoomPagerActivity) requireActivity()).getClassId();
        if (ClassRoomDataHolder.getAssignmentList() != null) {
            for (AssignmentDTO assignment : ClassRoomDataHolder.getAssignmentList()) {
                // Assignments whose belongsToClass is null simply do not match.
                if (classId.equals(assignment.getBelongsToClass())) {
                    text.append(AssignmentUtils.getSafeAssignmentId(assignment)).append('\n');
                }
            }
        }
        // trim drops the final newline, so ids a1 and a2 give a1\na2; when nothing matched, the
        // empty-list text is shown instead.
        assignmentList.setText(text.length() == 0 ? getString(R.string.assignment_list_empty) : text.toString().trim());
    }
}
