/*
 * Shows a fixed list of fourteen questions and answers as collapsible rows, with a banner ad that
 * is loaded only when a connection is available. init fills two parallel lists and inflates one
 * row per question into the linear layout. Each row gets its own click listener that toggles its
 * answer panel and arrow. Back, from the arrow or the system key, opens Setting and finishes.
 */
package com.zalvatix;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;

import java.util.ArrayList;

public class Faqs extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_title;
    private ImageView img_back;
    private Typeface candara;
    /**
     * Parallel lists: the answer at index i belongs to the question at index i, and the row loop
     * reads both by the same index. A question added without its answer makes list_ans.get throw
     * IndexOutOfBoundsException during init.
     */
    private ArrayList<String> list_question = new ArrayList<String>();
    private ArrayList<String> list_ans = new ArrayList<String>();
    private LinearLayout faqlinearLayout;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        init();
    }

    private void init() {
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView)findViewById(R.id.txt_title);
        img_back = (ImageView)findViewById(R.id.img_back);
        faqlinearLayout = (LinearLayout)findViewById(R.id.linearLayout);
        img_back.setOnClickListener(this);
        txt_title.setTypeface(candara);

        // The connection is checked once, at creation. When offline, the ad view is hidden and no
        // request is made, and it stays hidden even if a connection appears later.
        if (CommanMethod.isInternetOn(Faqs.this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        }else {
            mAdView.setVisibility(View.GONE);

        }

        // Each question carries its own number prefix in the text. The order of the adds is the
        // display order, and it must match the answers below.
        list_question.add("1.What is ZalvaTix ?");
        list_question.add("2.Why should I install ZalvaTix ?");
        list_question.add("3.What is security of my data ?");
        list_question.add("4.Which android devices are supported  to install ZalvaTix ?");
        list_question.add("5.How do I reinstall ZalvaTix ?");
        list_question.add("6.How do I delete my account ?");
        list_question.add("7.How will I come to know latest version of ZalvaTix ?");
        list_question.add("8.How do I control auto sync ?");
        list_question.add("9.How do I save all contacts in SD card OR E-mail ?");
        list_question.add("10.What should I do if forget my password ?");
        list_question.add("11.Can I record all calls ?");
        list_question.add("12.Can I record individual calls ?");
        list_question.add("13.If my mobile or sim card is lost, damaged than how do I retain my contact details ?");
        list_question.add("14.How do I contact to resolve any query ? ");

        // Answers are added in the same order as the questions above; the answer in position n
        // belongs to question n.
        list_ans.add("ZalvaTix is a Backup support provider application.");
        list_ans.add("You should install ZalvaTix to take backup of your contact details.");
        list_ans.add("ZalvaTix is secure and safe because we are using cloud storage to save our all users data. And we are not going to share our any users data with any third party.");
        list_ans.add("To install ZalvaTix you should have Android version Ice cream Sandwitch.");
        list_ans.add("To reinstall ZalvaTix use google play store to download application and use previous login details.");
        list_ans.add("To delete your account provide your user login details in settings option and click on delete my account button.");
        list_ans.add("Will send you the notification of latest version of ZalvaTix and to update your older version use google play store to update latest version.");
        list_ans.add("You may set your own time to automatic synchronize your contact details by using our setting option.");
        list_ans.add("To save or mail your contact details click on down arrow and it will ask for save option in sd card or E-mail.");
        list_ans.add("Click on forget password option and provide your registered email id, will send you the login details by email on your registered email id.");
        list_ans.add("To record all the calls kindly go to setting option select application setting and click on call recording.");
        list_ans.add("To record individual call kindly click on call record symbol option you my find the same on front of contact number.");
        list_ans.add("Simple, install our application in another android devise and use your previous login details, after login click on refresh button to migrate your contact numbers in phone or sim memory. ");
        list_ans.add("To resolve your query, please mail us by using our contact us page.");




        // All rows are built up front, one inflate per entry. Each row is inflated without a
        // parent and then appended to the layout in list order.
        for (int i =0;i<list_question.size();i++ ){
            View view = getLayoutInflater().inflate(R.layout.faq_row,null,false);
            TextView txt_question = (TextView)view.findViewById(R.id.txt_question);
            TextView txt_ans = (TextView)view.findViewById(R.id.txt_ans);
            // These views are final so each row's anonymous listener captures its own answer panel
            // and arrow. Tapping one question never changes another row.
            final ImageView img_down_arrow_m = (ImageView)view.findViewById(R.id.img_down_arrow_m);
            final RelativeLayout relative_faq_ans = (RelativeLayout)view.findViewById(R.id.relative_faq_ans);
            RelativeLayout relative_faq_que = (RelativeLayout)view.findViewById(R.id.relative_faq_que);
            txt_question.setText(list_question.get(i));
            txt_ans.setText(list_ans.get(i));
            txt_question.setTypeface(candara);
            txt_ans.setTypeface(candara);
            relative_faq_que.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible answer is hidden and the arrow set to down. Any other visibility,
                    // INVISIBLE included, shows the answer and sets the arrow to up.
                    if(relative_faq_ans.getVisibility() == View.VISIBLE){
                        relative_faq_ans.setVisibility(View.GONE);
                        img_down_arrow_m.setImageResource(R.drawable.arrow_down);
                    }else {
                        relative_faq_ans.setVisibility(View.VISIBLE);
                        img_down_arrow_m.setImageResource(R.drawable.arrow_up);
                    }

                }
            });
            faqlinearLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                // Back opens Setting explicitly instead of popping the stack, with the same slide
                // animation as onBackPressed below.
                startActivity(new Intent(Faqs.this,Setting.class));
                this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Faqs.this,Setting.class));
        this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    //---Load the advertices
    private void Loadadvertice() {
        // A default ad request with no extra targeting, loaded only from the online branch of
        // init.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
