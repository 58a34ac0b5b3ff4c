/*
 * Shows a provider introduction screen filled with fixed name, industry and business-scope text
 * and a three-star rating, with no data taken from the intent.
 */
package com.elterel.finhelpers.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;

public class ServiceProviderInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.service_provider_info_layout);
        setCustomTitle();
        setTitle("介绍");
        initView();
    }

    /**
     * The photo and done views are looked up but left unchanged; only the three text fields and
     * the rating are set.
     */
    private void initView() {
        ImageView photoIv = (ImageView) findViewById(R.id.iv_photo);
        RatingBar starMsv = (RatingBar) findViewById(R.id.msv_star);
        TextView nameTv = (TextView) findViewById(R.id.tv_name);
        TextView industryTv = (TextView) findViewById(R.id.tv_industry);
        TextView prificientTv = (TextView) findViewById(R.id.tv_prificient);
        ImageView doneIv = (ImageView) findViewById(R.id.tv_done);
        nameTv.setText("张三");
        industryTv.setText("大神  业务专家");
        prificientTv.setText("业务范围：理财产品，股票、贷款、融资");
        starMsv.setRating(3);
    }
}
