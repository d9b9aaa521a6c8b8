/*
 * Opens the template editor for one list row, passing that row's template as a parcelable extra
 * under the key data.
 */
package com.valnorix.circle.supplier.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.valnorix.circle.views.ProxyTemplateLayout;

class TemplateEditClickListener implements ProxyTemplateLayout.EditClickListener {
    final SupplierProxyTemplateActivity.ProxyTemplateAdapter adapter;
    final int position;

    TemplateEditClickListener(SupplierProxyTemplateActivity.ProxyTemplateAdapter proxyTemplateAdapter, int i) {
        this.adapter = proxyTemplateAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.getActivity(), AddOrEditProxyTemplateActivity.class);
        // The list is read at click time, at the position captured when the row was bound.
        intent.putExtra("data", (Parcelable) adapter.templates.get(position));
        adapter.getActivity().startActivity(intent);
    }
}
