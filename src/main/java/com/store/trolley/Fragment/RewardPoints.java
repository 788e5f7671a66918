/*
 * Shows the user's current points and a table of reward-point history entries. onCreateView sets
 * the total from Global.user.points and passes this fragment to NetworkChecker.networkCheckAndGet.
 * getData posts the customer id with the user's request header and opens a loading dialog.
 * onServiceCall closes the dialog and adds one table row per returned entry. The action field
 * gates both request and reply handling, and only getRewardPoints is acted on.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.RewardPoint;
import com.store.trolley.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardPoints extends Fragment implements CallBackService, DataFetcher {

    private ImageView backImageView;
    private TextView rewardPointsTextView;
    private TableLayout rewardPointsTable;

    private String mParam1;
    private String mParam2;
    /**
     * Set to this in onCreateView before the network check, and used by getData as the Services
     * callback, so getData relies on onCreateView having run first.
     */
    private RewardPoints callBackService;
    private ProgressDialog loadingDialog;

    /**
     * Only the value getRewardPoints is acted on, by both getData and onServiceCall.
     */
    String action = "getRewardPoints";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ArrayList<RewardPoint> rewardPoints = new ArrayList<>();

    public static RewardPoints newInstance(String param1, String param2) {
        RewardPoints fragment = new RewardPoints();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reward_points, container, false);

        rewardPointsTextView = (TextView)view.findViewById(R.id.rewardPointsTextView);
        backImageView = (ImageView)view.findViewById(R.id.backImageView);
        rewardPointsTable = (TableLayout)view.findViewById(R.id.rewardPointsTable);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.SlideOutRight)
                        .duration(300)
                        .playOn(Global.containerBody)
                ;
                // After the 300 ms slide-out, slides the container back in and leaves by selecting
                // tab index 2 rather than through a fragment transaction.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(300)
                                .playOn(Global.containerBody)
                        ;

                        Global.tabLayout.getTabAt(2).select();

                    }
                }, 300);
            }
        });

        // Shows the total already held in Global.user, not one fetched by this screen.
        rewardPointsTextView.setText(Global.user.points);

        callBackService = this;

        action = "getRewardPoints";
        NetworkChecker networkChecker = new NetworkChecker();
        networkChecker.networkCheckAndGet(getActivity(), this);


        return view;
    }



    @Override
    public void onServiceCall(String response) throws JSONException {

        // Dismissed before the getActivity check so the dialog closes even when the fragment has
        // been detached. It assumes getData has already shown it.
        loadingDialog.dismiss();
        if (getActivity() == null) return;
        Log.e("RewardGetResponse", response);
        JSONObject resultData = new JSONObject(response);
        String statusMessage = resultData.getString("statusmessage");
        // error 0 signals success. A reply missing statusmessage or error throws JSONException
        // before any row is built.
        int statusNo = resultData.getInt("error");

        if (statusNo == 0 && action.equalsIgnoreCase("getRewardPoints")) {

            JSONArray itemsArray = resultData.getJSONArray("data");
            // All entries are parsed into rewardPoints before any row is created.
            rewardPoints.clear();
            for (int i = 0; i < itemsArray.length(); i++) {
                RewardPoint newReward = new RewardPoint();
                newReward.populate(itemsArray.getJSONObject(i));
                rewardPoints.add(newReward);
            }

            for (int i = 0; i < rewardPoints.size(); i++) {

                RewardPoint reward = rewardPoints.get(i);
                TableRow row = new TableRow(getActivity());

                TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

                // Every row but the last gets a bottom border, and only on API 16 or later, where
                // View.setBackground exists.
                if (i != rewardPoints.size()-1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        row.setBackground(getActivity().getResources().getDrawable(R.drawable.border_bottom));
                    }
                }

                final float scale = getContext().getResources().getDisplayMetrics().density;
                int pixels = (int) (10 * scale + 0.5f);

                TextView date = new TextView(getContext());
                date.setGravity(Gravity.CENTER);
                // The int constructor places each cell in a table column: date in 1, description
                // in 2 and points in 3.
                TableRow.LayoutParams dateParams = new TableRow.LayoutParams(1);
                date.setLayoutParams(dateParams);
                date.setText(reward.date_added);
                // Width is 30 dp converted to pixels, so at density 2.0 the date cell is 60 px
                // wide.
                date.setWidth((int)(30 * scale));
                row.addView(date);
                Log.e("RewardPointsFrag", "rw height: " + row.getMinimumHeight() + ", scale: " + scale + ", date height: " + date.getMinimumHeight());

                TextView descriptionTextView = new TextView(getContext());
                descriptionTextView.setGravity(Gravity.CENTER);
                TableRow.LayoutParams descriptionParams = new TableRow.LayoutParams(2);
                descriptionTextView.setLayoutParams(descriptionParams);
                descriptionTextView.setText(reward.description);
                row.addView(descriptionTextView);

                TextView pointsTextView = new TextView(getContext());
                pointsTextView.setGravity(Gravity.CENTER);
                TableRow.LayoutParams pointsParams = new TableRow.LayoutParams(3);
                pointsTextView.setLayoutParams(pointsParams);
                pointsTextView.setText(reward.points);
                row.addView(pointsTextView);

                // Inserted at i + 1, after the table's first child, so the first entry lands at
                // index 1. The inflated table must already hold at least one child, or addView
                // throws.
                rewardPointsTable.addView(row, i + 1);
            }
        }
    }

    /**
     * Builds a body of the request header plus customer_id and posts it through Services, with
     * this fragment receiving the reply. The dialog shown here is closed in onServiceCall.
     */
    @Override
    public void getData() {

        if (action.equalsIgnoreCase("getRewardPoints")){
            String url = "https://www.shop.example/image/data/icons_mobile/phpfiles/app_ios_2.1/services/IPHRewardPoints_Get.php";

            JSONObject paramObj = new JSONObject();

            try {
                JSONObject data = new JSONObject();
                data.put("customer_id", Global.user.customer_id);
                paramObj.put("header", Global.user.requestHeader.getAsJSON());
                paramObj.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.e("RewardURL: ", url);
            Log.e("RewardPointReqstParams:", paramObj.toString());
            Services services = new Services(callBackService);
            services.getJSONObj(url, paramObj);
            loadingDialog = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);
        }
    }

}
