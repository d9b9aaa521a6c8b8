/*
 * Loads one page of agents for one tab of the user manager screen into the activity's two parallel
 * lists, keeping them in step. It then updates paging, the filter flag and the per-level counts
 * from the reply. onStart shows a progress dialog that both outcomes close. A pending refresh
 * clears both lists before the new page is added, so a refresh replaces the list instead of
 * appending.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ShopAgentResponse;

class SpUserListCallback extends ApiClient.ResponseCallback<ShopAgentResponse> {
    SpUserListCallback(NewSpUsermanagerActivity newSpUsermanagerActivity, int i, String str) {
        this.activity = newSpUsermanagerActivity;
        this.tabIndex = i;
        this.tabKey = str;
    }

    @Override
    public void onStart(long j) {
        super.onStart(j);
        this.activity.showValnorixDialog();
    }

    @Override
    public void onFailure(int i, ShopAgentResponse shopAgentResponse, String str) {
        this.activity.dismissDialog();
        // hasFilter is cleared on both outcomes, so a failed filtered load does not leave the flag
        // set.
        this.activity.proxyState.hasFilter = false;
        this.activity.refreshListView.finishRefresh();
    }

    @Override
    public void onSuccess(ShopAgentResponse shopAgentResponse) {
        this.activity.dismissDialog();
        if (this.activity.proxyState.needRefresh) {
            this.activity.displayedItems.clear();
            this.activity.proxyItems.clear();
            this.activity.refreshListView.finishRefresh();
            this.activity.proxyState.needRefresh = false;
        }
        if (!(shopAgentResponse == null || shopAgentResponse.data == null || shopAgentResponse.data.items == null || shopAgentResponse.data.items.size() < 0)) {
            if (shopAgentResponse.data.items.size() > 0) {
                // The page advances only when items came back; an empty page keeps the counter, so
                // the same page is asked for again.
                this.activity.proxyState.page++;
            }
            this.activity.proxyItems.addAll(shopAgentResponse.data.items);
            this.activity.displayedItems.addAll(shopAgentResponse.data.items);
            this.activity.adapter.notifyDataSetChanged();
            // A page shorter than pageSize ends loading. With pageSize 15, for example, a page of
            // 8 items stops the progress animation and sets onlyAgent.
            if (shopAgentResponse.data.items.size() < this.activity.proxyState.pageSize) {
                this.activity.refreshListView.setProgressAnimating(true);
                this.activity.proxyState.onlyAgent = true;
            }
        }
        if (!(shopAgentResponse == null || shopAgentResponse.data == null || shopAgentResponse.data.totals == null)) {
            ShopAgentResponse.AgentTotals agentTotals = shopAgentResponse.data.totals;
            // The totals update the level popup counts for the tab that made the request, then
            // that tab's label count.
            this.activity.updateLinkedPopupData(this.tabIndex, agentTotals.agentCount, agentTotals.level1Count, agentTotals.level2Count, agentTotals.level3Count, agentTotals.level0Count, agentTotals.attentionCount);
            this.activity.updateTabCount(this.tabIndex, this.tabKey, -1, -1);
        }
        this.activity.proxyState.hasFilter = false;
    }

    final NewSpUsermanagerActivity activity;
    /**
     * tabIndex and tabKey are carried from the request, so the counts land on the tab that asked
     * for them even if another tab is showing now.
     */
    final int tabIndex;
    final String tabKey;
}
