/*
 * First action-sheet choice of the popup delete flow: blocks the message author through the list
 * fragment, passing false as the flag.
 */
package com.valnorix.circle.weiquan.fragment;

import com.valnorix.circle.weiquan.dialog.ActionSheetDialog;

class MemberOnlyChoiceCallback implements ActionSheetDialog.ActionItemListener {
    final PopupDeleteClickListener outer;

    MemberOnlyChoiceCallback(PopupDeleteClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick() {
        // Skipped when the message or its user info is null.
        if (outer.item != null && outer.item.uinfo != null) {
            outer.holder.listFragment.blockMember(outer.holder.circleId,
                    outer.item.uinfo.userId, false);
        }
    }
}
