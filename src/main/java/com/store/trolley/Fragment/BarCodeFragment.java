/*
 * Hosts a camera barcode scanner. onCreateView adds a ZXingScannerView to the fragment's root
 * layout, registers this fragment as its result handler and starts the camera. The first decoded
 * result is stored in Global.BarCode, Global.isBarcodeCaptured is set, the camera is stopped, and
 * LoginFragment replaces this screen. onDestroyView also stops the camera, so it does not keep
 * running once the view is gone.
 */
package com.store.trolley.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarCodeFragment extends Fragment implements ZXingScannerView.ResultHandler {
    public static final String ARG_PAGE = "ARG_PAGE";
    private ZXingScannerView mScannerView;
    LinearLayout linearLayout;
    int idd;
    public ZXingScannerView.ResultHandler resultHandler;


    public static BarCodeFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        BarCodeFragment fragment = new BarCodeFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bar_code, container, false);

        Global.onHomeFragment = false;

        // The scanner is built on the application context rather than the activity.
        mScannerView = new ZXingScannerView(getActivity().getApplicationContext());   // Programmatically initialize the scanner view
        // The scanner view fills the fragment's own layout, inside the body.
        linearLayout = (LinearLayout) view;
        linearLayout.addView(mScannerView);
        Global.hideKeyBoard(getActivity());
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();          // Start camera

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the camera when the view is torn down, including when the screen is left without a
        // scan.
        mScannerView.stopCamera();
    }


    @Override
    public void handleResult(Result rawResult) {
        Log.e("TAG", rawResult.getText());
        Global.BarCode = rawResult.getText();
        Log.e("TAG", rawResult.getBarcodeFormat().name());


        Global.isBarcodeCaptured = true;
        mScannerView.stopCamera();

        startFragment();




    }


    /**
     * Replaces the body container with a new LoginFragment; the transaction is not added to the
     * back stack, so Back does not return to the scanner.
     */
    public void startFragment() {
        Fragment destFragmentObj = new LoginFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        transaction.replace(R.id.container_bodyfinal, destFragmentObj);

        // Commit the transaction
        transaction.commit();
    }

}
