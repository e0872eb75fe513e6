/*
 * Header for a SpringView whose only logic picks the string resource shown for each pull state.
 */
package com.meltara.cmbsteward.widget.springview.container;

import android.content.Context;

import com.meltara.cmbsteward.widget.springview.widget.SpringView;
import com.meltara.steward.R;

public class DefaultHeader extends SpringView.Container {
    public DefaultHeader(Context context) {
        super(context);
    }

    @Override
    protected int getStateText(int state) {
        // STATE_LOADING and STATE_READY get their own texts, and STATE_PULL or any other value
        // falls through to the pull-to-refresh text.
        return state == SpringView.STATE_LOADING ? R.string.steward_refreshing
                : state == SpringView.STATE_READY ? R.string.steward_release_to_refresh : R.string.steward_pull_to_refresh;
    }
}
