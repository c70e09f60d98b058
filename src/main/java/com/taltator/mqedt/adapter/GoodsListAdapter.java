/*
 * Lists goods that can be redeemed with points, showing the name, point cost, end time and a
 * picture per row. Each row's redeem button refuses guests with a toast. For other users it opens
 * a confirm dialog, and on confirm a background task builds the redeem message and hands it to the
 * RedeemWebService given to the constructor.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.RedeemWebService;
import com.taltator.mqedt.model.Goods;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.List;

/**
 * 兑换 adapter
 */
public class GoodsListAdapter extends ICCAdapter {
	private LayoutInflater inflater;
	private RedeemWebService webService;

	public GoodsListAdapter(Activity activity, List<Goods> goodses, RedeemWebService webService) {
		super(activity, goodses, 85, 85);
		this.inflater = LayoutInflater.from(activity);
		this.webService = webService;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_goods, null);
			holder.btnRedeemCoin = (TextView) convertView.findViewById(R.id.btnRedeemCoin);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvCoin = (TextView) convertView.findViewById(R.id.tvCoin);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvGoodsName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods goods = (Goods) objs.get(position);
		holder.tvName.setText(goods.getGoodsName());
		// The cost and the end time are shown with fixed text attached after them.
		holder.tvCoin.setText(goods.getCoin() + " 分");
		holder.tvTime.setText(goods.getEndTimeStr() + "前");
		// The button gets a new listener on each bind, so it always refers to the goods now shown
		// in a recycled row.
		holder.btnRedeemCoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Guests are stopped before any dialog appears, so no redeem request is built for
				// them.
				if (Launcher.isGuest()) {
					TZToastTool.essential("游客无法进行兑换, 请登录后操作");
					return;
				}
				showDialog(inflater.getContext(), goods);
			}
		});
		cacheImg(holder.imgPic, goods.getImgPath(), R.drawable.pic_loading);

		return convertView;
	}

	class ViewHolder {
		public TextView btnRedeemCoin;
		public TextView tvTime;
		public TextView tvCoin;
		public ImageView imgPic;
		public TextView tvName;
	}

	/**
	 * 积分兑换确认Dialog
	 */
	public void showDialog(Context context, final Goods goods) {
		// The message names the point cost and the goods name so the user confirms exactly what
		// will be spent. The cancel button has no listener and only closes the dialog.
		new AlertDialog.Builder(context).setTitle("确认兑换").setMessage("是否是用" + goods.getCoin() + "积分兑换\"" + goods.getGoodsName() + "\"?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed first, and the request is then sent off the UI
						// thread through ThreadTool.
						dialog.dismiss();
						ThreadTool.execute(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								// The goods ID travels in arg1 and the request kind in what. A copy
								// is posted to the service's handler (which recycles it), the
								// message itself is passed to redeemCoins.
								msg.arg1 = goods.getGoodsID();
								msg.what = 6;
								webService.getHandler().sendMessage(Message.obtain(msg));
								webService.redeemCoins(msg);
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}

}
