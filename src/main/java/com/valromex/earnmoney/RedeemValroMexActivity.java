/*
 * Builds the reward grid from a list of icon file names, loading each icon through Universal Image
 * Loader with a progress bar shown until it arrives. onCreate fills the list and attaches the
 * adapter, then opens the shared preferences file that the wheel activity writes coins to. A tile
 * tap compares the stored balance with that tile's cost. It then either shows an error dialog or
 * starts the processing screen with two string extras and finishes this activity.
 */
package com.valromex.earnmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of eight rewards. A tap checks the stored coin balance, then hands the reward type and coin
 * key to ProcessValroMexActivity.
 */
public class RedeemValroMexActivity extends AppCompatActivity {

    /**
     * One map per tile, holding the icon file name under key_icon. List position equals grid
     * position.
     */
    protected List<Map<String, String>> mList;
    ImageLoader imageLoader;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_free_grid);

        createListItems();

        // Only the click handler and getCoins read sharedPreferences, and both run after onCreate,
        // so opening it after the grid is built still comes first.
        initializeSharedPreferences();

        // getView uses imageLoader, but the grid lays out its cells after onCreate returns, so
        // this assignment still comes before the first call.
        imageLoader = ImageLoader.getInstance();


    }

    private void initializeSharedPreferences() {

        sharedPreferences = getSharedPreferences(getString(R.string.app_name), getResources().getInteger(R.integer.private_mode));
        editor = sharedPreferences.edit();

    }

    private int getCoins() {

        // Returns 0 when no coins have been stored yet.
        return sharedPreferences.getInt(getString(R.string.coins), 0);

    }

    private void createListItems() {
        GridView gridView = findViewById(R.id.list);

        createList();
        Adapter adapter = new Adapter(this, R.layout.item_pay_free_redeem, mList);

        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions must follow createList's icon order. Even positions cost
                // coins_reward_1 and odd positions coins_reward_2. Pairs 0–1, 2–3, 4–5 and 6–7 map
                // to extra_tm, extra_pal, extra_flip and extra_amaz.
                if (i == 0) {


                    // The test is strict less-than, so a balance exactly equal to coins_reward_1
                    // passes and launches the redemption.
                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_1)) {
                        showErrorMsg(getString(R.string.error_msg_10000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_tm), getString(R.string.extra_coins_reward_10000));
                    }
                } else if (i == 1) {


                    // Odd tiles compare against the larger coins_reward_2 and show the matching
                    // error_msg_20000 text.
                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_2)) {
                        showErrorMsg(getString(R.string.error_msg_20000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_tm), getString(R.string.extra_coins_reward_20000));
                    }
                } else if (i == 2) {


                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_1)) {
                        showErrorMsg(getString(R.string.error_msg_10000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_pal), getString(R.string.extra_coins_reward_10000));
                    }
                } else if (i == 3) {


                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_2)) {
                        showErrorMsg(getString(R.string.error_msg_20000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_pal), getString(R.string.extra_coins_reward_20000));
                    }
                } else if (i == 4) {


                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_1)) {
                        showErrorMsg(getString(R.string.error_msg_10000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_flip), getString(R.string.extra_coins_reward_10000));
                    }
                } else if (i == 5) {


                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_2)) {
                        showErrorMsg(getString(R.string.error_msg_20000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_flip), getString(R.string.extra_coins_reward_20000));
                    }
                } else if (i == 6) {


                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_1)) {
                        showErrorMsg(getString(R.string.error_msg_10000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_amaz), getString(R.string.extra_coins_reward_10000));
                    }
                } else if (i == 7) {


                    if (getCoins() < getResources().getInteger(R.integer.coins_reward_2)) {
                        showErrorMsg(getString(R.string.error_msg_20000));
                    } else {
                        launchProcessActivity(view.getContext(), getString(R.string.extra_amaz), getString(R.string.extra_coins_reward_20000));
                    }
                }
            }
        });


    }

    private void showErrorMsg(String errorMsg) {
        // Every error uses the "oops" title, with the message supplied by the caller.
        showPopup(errorMsg, getString(R.string.oops_msg));
    }

    private void showPopup(String msg, String title) {
        new LovelyStandardDialog(this)
                .setCancelable(false)
                .setTopTitle(title)

                .setMessage(msg)
                .setTopColorRes(R.color.rainbowDashBlue)
                .setTopTitleColor(getResources().getColor(R.color.white))
                .setButtonsColor(getResources().getColor(R.color.black))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                })
                .show();
    }

    private void launchProcessActivity(Context context, String redeemKey, String coinsKey) {

        Intent intent = new Intent(context, ProcessValroMexActivity.class);
        // ProcessValroMexActivity reads both extras under these same key strings and uses coinsKey
        // to pick the amount to deduct.
        intent.putExtra(getString(R.string.extra_redeem_key), redeemKey);
        intent.putExtra(getString(R.string.extra_coins_key), coinsKey);
        startActivity(intent);
        // Finishing here means returning from the processing screen skips this grid.
        finish();

    }

    class Adapter extends ArrayAdapter<Map<String, String>> {
        /**
         * The same list object the superclass was given, used to look up each position's icon
         * name.
         */
        private final List<Map<String, String>> mData;
        private final LayoutInflater mInflater;

        public Adapter(Context context, int textViewResourceId, List<Map<String, String>> data) {
            super(context, textViewResourceId, data);


            mData = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView,
                            @NonNull ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new cell is inflated only when there is no recycled view. Its icon and progress
            // views are cached in a holder stored as the view's tag, so recycled cells skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(
                        R.layout.item_pay_free_redeem, parent, false);

                viewHolder.imageViewIcon = convertView
                        .findViewById(R.id.image_view_icon);

                viewHolder.progressBar = convertView
                        .findViewById(R.id.progress_bar);


                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image URI is assets_path followed by the icon file name. For example, position 0
            // uses "0_1.png".
            imageLoader.displayImage(getString(R.string.assets_path) + mData.get(position)
                    .get(getString(R.string.key_icon)), viewHolder.imageViewIcon,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // Hides the spinner once the image is on screen.
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }


                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // A failure shows a long toast and also hides the spinner, so the cell
                            // does not keep spinning.
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.error_msg),
                                    Toast.LENGTH_LONG).show();
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }


                    });


            return convertView;
        }

        class ViewHolder {

            ImageView imageViewIcon;


            ProgressBar progressBar;
        }
    }


    private void createList() {

        mList = new ArrayList<Map<String, String>>();

        // Icon order sets grid order, which the click handler's position mapping depends on. A
        // change here has to be matched there.
        String[] array = new String[]{"0_1.png", "0_2.png", "0_3.png", "0_4.png", "0_5.png",
                "0_6.png", "0_7.png", "0_8.png"};

        for (int i = 0; i < array.length; i++) {

            Map<String, String> map = new HashMap<String, String>();

            // Each map holds one entry, keyed by the key_icon string that getView reads back.
            map.put(getString(R.string.key_icon), array[i]);


            mList.add(map);
        }
    }


}
