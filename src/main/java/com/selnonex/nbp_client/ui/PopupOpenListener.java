/*
 * Opens a centered popup that shows the clicked product's detail text, and dims the host window
 * while the popup is up. The new popup is stored on the adapter, replacing any earlier one. It
 * gets PopupDismissListener to undo the dimming and PopupTouchListener, which lets touches pass to
 * normal handling.
 */
package com.selnonex.nbp_client.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.service.PaymentProduct;

final class PopupOpenListener implements View.OnClickListener {
    final ProductAdapter adapter;
    final View view;
    final int position;

    PopupOpenListener(ProductAdapter adapter, View v, int position) {
        this.adapter = adapter;
        this.view = v;
        this.position = position;
    }

	@Override
	public void onClick(View v) {
		// 一个自定义的布局，作为显示的内容
		View contentView = this.adapter.inflater.inflate(R.layout.pop_window_product, null);

        // The final true makes the popup focusable.
        this.adapter.popupWindow = new PopupWindow(
				contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

        PopupWindow popupwindow = this.adapter.popupWindow;
        TextView textView = (TextView) contentView.findViewById(R.id.product_text);
        // Shows getDetail of the clicked product.
        textView.setText(((PaymentProduct) this.adapter.products.get(position)).getDetail());
		// PopupWindow退出时恢复窗口透明度
		popupwindow.setOnDismissListener(new PopupDismissListener(adapter));
		popupwindow.setTouchable(true);
		popupwindow.setTouchInterceptor(new PopupTouchListener(adapter));
		popupwindow.setBackgroundDrawable(this.adapter.context.getResources().getDrawable(R.drawable.popupwindow_bg));
		// 设置好参数之后再show
		popupwindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);

		// Dimming is applied after showAtLocation and lowers the window alpha to 0.7; this needs
		// the adapter's context to be an Activity.
		WindowManager.LayoutParams params = ((Activity) this.adapter.context).getWindow().getAttributes();
		params.alpha = 0.7f;
		((Activity) this.adapter.context).getWindow().setAttributes(params);
	}
}
