package com.obnonix.client.adapter;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import org.json.JSONObject;

/**
 * Handles the server's reply to a refund cancellation by showing a toast for the outcome. When the
 * reply's "code" equals "0", the refund at the saved position gets status "2" and the list is
 * redrawn, which makes its cancel button invisible.
 */
class RefundCancelCallback implements ResponseCallback {

    final RefundAdapter adapter;
    private final int position;

    RefundCancelCallback(RefundAdapter outer, int i) {
        adapter = outer;
        position = i;
    }

    public void onResponse(Object response) {
        // A response of any type other than JSONObject throws ClassCastException at this cast.
        JSONObject jsonObject = (JSONObject) response;
        Logger.logInfo("hao", "hao cancel refund jsonObject:" + jsonObject);
        int errCode = jsonObject.optInt("result56");
        if (Integer.MIN_VALUE == errCode) {
            Toast.makeText(adapter.context, "信息获取失败", Toast.LENGTH_SHORT).show();
        } else if ("0".equals(jsonObject.optString("code"))) {
            Toast.makeText(adapter.context, "取消申请成功", Toast.LENGTH_SHORT).show();
            adapter.refunds.get(position).status = "2";
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(adapter.context, "取消申请失败", Toast.LENGTH_SHORT).show();
        }

    }
}
