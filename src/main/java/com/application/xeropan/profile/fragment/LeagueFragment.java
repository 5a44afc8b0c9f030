package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LeagueDTO;

import org.androidannotations.annotations.EFragment;

/**
 * A league: its name over its members, ranked by points.
 */
@EFragment
public class LeagueFragment extends Fragment {

    protected LinearLayout leagueList;

    /**
     * The last league bound, bound again into a view created anew (the pager rebuilds its tabs).
     */
    private LeagueDTO league;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        leagueList = new LinearLayout(inflater.getContext());
        leagueList.setOrientation(LinearLayout.VERTICAL);
        if (league != null) {
            clearAndRebindUi(league);
        }
        return leagueList;
    }

    /**
     * Drops the rows shown and shows the league's name and a row per member in the league's order.
     */
    public void clearAndRebindUi(LeagueDTO league) {
        this.league = league;
        leagueList.removeAllViews();
        addRow(league.getName());
        for (int i = 0; i < league.getMembers().size(); i++) {
            LeagueDTO.Member member = league.getMembers().get(i);
            addRow(getString(R.string.league_member_points, i + 1, member.getName(), member.getPoints()));
        }
    }

    private void addRow(String text) {
        TextView row = new TextView(requireContext());
        row.setText(text);
        leagueList.addView(row);
    }
}
