/*
 * Binds purchase records into rows showing a plan price label, a success or failure status, the
 * purchase time and a retry link. getView reuses a Holder kept in the recycled row's tag, maps the
 * product id to a fixed price text and the status code to a label, text color and time visibility,
 * then forwards taps on the retry text to the ListViewClickHelp with the row position.
 */
package com.dordavio.camera.ui.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.user.model.PayRecordInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;

public class PayRecordListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; the caller's list gives the row count and each bound record.
     */
    private ArrayList<PayRecordInfo> infos;
    private ListViewClickHelp clickHelp;

    public PayRecordListAdapter(Context context, ArrayList<PayRecordInfo> infos,ListViewClickHelp clickHelp){
        this.mContext = context;
        this.infos = infos;
        this.clickHelp = clickHelp;
    }
    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The Holder is built only for a freshly inflated row; a recycled row already carries it
        // in its tag.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record_list,null);
            holder = new Holder();
            holder.pay_money = (TextView)convertView.findViewById(R.id.pay_money);
            holder.pay_result = (TextView)convertView.findViewById(R.id.pay_result);
            holder.pay_time = (TextView)convertView.findViewById(R.id.pay_time);
            holder.repay_text = (TextView)convertView.findViewById(R.id.repay_text);
            holder.pay_success = (TextView)convertView.findViewById(R.id.pay_success);
            convertView.setTag(holder);
        }else holder = (Holder)convertView.getTag();

        PayRecordInfo info = infos.get(position);
        int productid = info.getProductid();
        // Product 1 maps to the monthly price, 2 to the quarterly price and 3 to the yearly price;
        // any other id, such as 0, also shows the monthly price.
        switch (productid){
            case 1:// 月
                holder.pay_money.setText("¥ 15.00/月");
                break;
            case 2: // 季
                holder.pay_money.setText("¥ 40.00/季");
                break;
            case 3: // 年
                holder.pay_money.setText("¥ 150.00/年");
                break;
            default:
                holder.pay_money.setText("¥ 15.00/月");
                break;
        }
        int status = info.getStatus();
        // Only status 0 counts as success, with gray text and a visible time. Statuses 1, 2, 3 and
        // every other value show the same failure label in dark red and hide the time, so status 5
        // renders exactly like status 1.
        switch (status){
            case 0:
                holder.pay_success.setText("充值成功");
                holder.pay_success.setTextColor(Color.parseColor("#999999"));
                holder.pay_time.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.pay_success.setText("充值失败");
                holder.pay_success.setTextColor(Color.parseColor("#74161D"));
                holder.pay_time.setVisibility(View.GONE);
                break;
            case 2:
                holder.pay_success.setText("充值失败");
                holder.pay_success.setTextColor(Color.parseColor("#74161D"));
                holder.pay_time.setVisibility(View.GONE);
                break;
            case 3:
                holder.pay_success.setText("充值失败");
                holder.pay_success.setTextColor(Color.parseColor("#74161D"));
                holder.pay_time.setVisibility(View.GONE);
                break;
            default:
                holder.pay_success.setText("充值失败");
                holder.pay_success.setTextColor(Color.parseColor("#74161D"));
                holder.pay_time.setVisibility(View.GONE);
                break;
        }
        // The time text is set on every bind, even when hidden, so a recycled row that is reused
        // for a successful record shows that record's time.
        holder.pay_time.setText(DateUtils.getPayTime(info.getPurchasedate()));
        // The retry listener is attached on every row whatever the status; the receiver gets the
        // position to find the record in its list.
        holder.repay_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemChildViewClick(view,position);
            }
        });
        return convertView;
    }

    private class Holder{
        private TextView pay_money; // 支付金额
        private TextView pay_result; // 支付结果
        private TextView pay_time; // 支付时间
        private TextView repay_text; // 重新支付
        private TextView pay_success; // 充值状态提示
    }
}
