/*
 * Lists promotional shop offers passed in by the previous screen and opens the detail screen for a
 * tapped row. initComponents creates the adapter and attaches it to the list; loadData then swaps
 * in the "data" extra and posts a message whose handler calls notifyDataSetChanged. The adapter
 * reads the outer data field directly, so replacing that field is enough for the refresh to show
 * the new rows. Each row stores its position as a tag on its clickable layout, which the shared
 * listener class reads to pick the item.
 */
package com.android.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.entity.ShopDetailModel;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopAgioActivity extends ConsumerBaseActivity {


    private ListAdapter adapter;
    private ListView listView;
    /**
     * Starts empty, so the list shows no rows until loadData replaces it; the adapter always reads
     * this field at call time.
     */
    private List<ShopDetailModel> data = new ArrayList<ShopDetailModel>();

    /**
     * Bound to the looper of the thread that creates the activity, so the refresh runs on that
     * thread after loadData returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    protected String getActivityTitle() {
        return "火热优惠活动";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_shop_agio;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        this.listView = (ListView) findViewById(R.id.ui_list_ayt);
        this.adapter = new ListAdapter(this);
        this.listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Without the extra, data stays the empty list and no refresh is posted.
        List<ShopDetailModel> list = (List<ShopDetailModel>) getIntent().getSerializableExtra("data");
        if (list != null) {
            data = list;
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
    }


    public class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {

            return data.size();
        }

        /**
         * Returns the position itself, not the model.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lst_item_shop_detail, null);
                holder.ui_ac = (ImageView) convertView.findViewById(R.id.ui_ac);
                holder.ui_ab = (TextView) convertView.findViewById(R.id.ui_ab);
                holder.ui_ad = (TextView) convertView.findViewById(R.id.ui_ad);
                holder.ui_ae = (TextView) convertView.findViewById(R.id.ui_ae);
                holder.ui_ag = (TextView) convertView.findViewById(R.id.ui_ag);
                holder.ui_ayt = (RelativeLayout) convertView.findViewById(R.id.ui_ayt);
                // Set on both the new and the recycled path, because a reused row now stands for a
                // different position and the click listener reads this tag.
                holder.ui_ayt.setTag(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.ui_ayt.setTag(position);
            }


            // The image URL is built from getAc() through the client helper and loaded with the
            // shared ImageUtils options.
            ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(data.get(position).getAc()), holder.ui_ac, ImageUtils.IMAGE_LOADER_OPTIONS);
            holder.ui_ab.setText(data.get(position).getAb());
            StringBuffer priceHtml = new StringBuffer();
            // The value is wrapped in a red font tag, then inserted into a string resource and
            // rendered by Html.fromHtml, so only the value appears red.
            priceHtml.append("<font color=\"red\">");
            priceHtml.append(data.get(position).getAd());
            priceHtml.append("</font>");
            holder.ui_ad.setText(Html.fromHtml(getString(R.string.shop_detail_ad, priceHtml.toString())));

            StringBuffer countHtml = new StringBuffer();
            countHtml.append("<font color=\"red\">");
            countHtml.append(data.get(position).getAe());
            countHtml.append("</font>");
            holder.ui_ae.setText(Html.fromHtml(getString(R.string.shop_detail_ae, countHtml.toString())));


            // Plain formatted text with no HTML markup.
            holder.ui_ag.setText(getString(R.string.shop_detail_ag, data.get(position).getAg()));
            // A new listener for each bind; it holds no state and reads the position from the tag
            // at click time.
            holder.ui_ayt.setOnClickListener(new AytOnclickListener());
            return convertView;
        }
    }


    private class AytOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //活动详情
            Integer position = (Integer) v.getTag();
            // Only getAa() of the tapped item is copied into a new IndexDataEntity, which goes to
            // the detail screen as the "entity" extra.
            Intent intent = new Intent(ShopAgioActivity.this, FavorableDetailActivity.class);
            IndexDataEntity entity = new IndexDataEntity();
            entity.setAa(data.get(position).getAa());
            intent.putExtra("entity", entity);
            startActivity(intent);
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView ui_ac;
        TextView ui_ab;
        TextView ui_ad;
        TextView ui_ae;
        TextView ui_ag;
        RelativeLayout ui_ayt;
    }
}
