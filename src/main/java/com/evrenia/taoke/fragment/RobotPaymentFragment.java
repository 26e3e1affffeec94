/*
 * Shows the logged-in user's avatar on the robot payment screen and wires up this screen's model,
 * view and presenter. Nothing else on the screen is bound here, and showProgress does nothing.
 */
package com.evrenia.taoke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.IRobotPaymentModel;
import com.evrenia.taoke.model.RobotPaymentModelImpl;
import com.evrenia.taoke.presenter.RobotPaymentPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IRobotPaymentView;

public class RobotPaymentFragment extends BaseFragment<IRobotPaymentModel, IRobotPaymentView, RobotPaymentPresenter>
        implements IRobotPaymentView {

    private static final String TAG = "RobotPayment";
    private RoundedImageView mAvatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robot_payment, container, false);
        // Bound here and filled in onActivityCreated, which runs after the view is created.
        mAvatar = (RoundedImageView) view.findViewById(R.id.avatar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This always uses the account user's avatar, not the robot's image. Glide is tied to the
        // hosting activity here, not to the fragment.
        Glide.with(getActivity()).load(CRAccount.getInstance().getUserInfo().getAvatar()).into(mAvatar);
    }

    @Override
    public IRobotPaymentModel createModel() {
        return new RobotPaymentModelImpl();
    }

    @Override
    public RobotPaymentPresenter createPresenter() {
        return new RobotPaymentPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String tip) {
        // Null tips are ignored.
        if (tip != null) {
            ToastUtil.showToast(getActivity(), tip);
        }
    }

    @Override
    public IRobotPaymentView createView() {
        return this;
    }
}
