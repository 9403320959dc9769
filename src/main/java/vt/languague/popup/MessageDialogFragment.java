/*
 * Shows a generic message popup with a title, a message, and OK and Cancel buttons, and reports OK
 * to the hosting activity. newInstance packs the title, message, event type, event code and
 * optional data into arguments. onCreate unpacks them, or the bundle onSaveInstanceState stored
 * under "bundle", and onCreateView shows the title and message. OK passes the event type, code and
 * data to the activity as a ResultCallback; Cancel only calls dismissProgress on the activity as a
 * BaseActivity.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import unnamed.ResultCallback;
import unnamed.StringUtils;

import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener
{

	public String message;

	TextView messageView;

	Button okButton;

	Button cancelButton;

	/**
	 * Plain int defaults of 0 apply when the arguments lack the matching key.
	 */
	int eventType;

	int eventCode;

	String title;

	/**
	 * Returned unchanged to the callback on OK; it survives recreation only because it stays in
	 * the argument bundle.
	 */
	Object data;

	Bundle arguments;

	TextView titleView;

	ImageView imageView;

	public MessageDialogFragment()
	{
	}

	/**
	 * Each call sets the message, title and both event keys, so a fragment built here never falls
	 * back to field defaults for them.
	 */
	public static MessageDialogFragment newInstance(String title, String message, int eventType, int eventCode, Object data)
	{

		MessageDialogFragment instant = new MessageDialogFragment();

		Bundle args = new Bundle();

		args.putString("Message", message);

		args.putString("Title", title);

		args.putInt("EventCode", eventCode);

		args.putInt("EventType", eventType);

		// Non-null data must be Serializable, otherwise the cast throws ClassCastException; null
		// simply leaves the "Data" key out.
		if (data != null)
			args.putSerializable("Data", (Serializable) data);

		instant.setArguments(args);

		return instant;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(layout);

		// With isCancelable() false the dialog is modal: no back or outside-touch dismissal.
		if (!isCancelable())
		{

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

		} else
		{
			dialog.setCanceledOnTouchOutside(true);

		}

		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		return dialog;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnOKMessage:
			dismiss();
			// callback design partern
			ResultCallback callback = (ResultCallback) getActivity();
			// A host that is not a ResultCallback already fails at the cast, so this test covers
			// only a null activity.
			if (callback != null)
				callback.onResult(eventType, eventCode, data);
			break;
		case R.id.btnCancelMessage:
			dismiss();
			((BaseActivity)getActivity()).dismissProgress();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// A message assigned to the public field before showing skips parsing, leaving arguments
		// null and the other fields at their defaults.
		if (StringUtils.isEmpty(message))
		{
			this.arguments = getArguments();
			if (this.arguments == null)
				this.arguments = savedInstanceState.getBundle("bundle");
			if (this.arguments != null)
			{
				if (this.arguments.containsKey("Message"))
					this.message = this.arguments.getString("Message");
				if (this.arguments.containsKey("Title"))
					this.title = this.arguments.getString("Title");
				if (this.arguments.containsKey("EventCode"))
					this.eventCode = this.arguments.getInt("EventCode");
				if (this.arguments.containsKey("EventType"))
					this.eventType = this.arguments.getInt("EventType");
				if (this.arguments.containsKey("Data"))
					this.data = this.arguments.getSerializable("Data");

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.layout_popup_message, container, false);

		titleView = (TextView) view.findViewById(R.id.tvTitle);

		// Title and message are set even when null, so the layout's own text is always replaced.
		titleView.setText(this.title);

		messageView = (TextView) view.findViewById(R.id.tvMessage);

		messageView.setText(this.message);

		okButton = (Button) view.findViewById(R.id.btnOKMessage);
		
		okButton.setOnClickListener(this);

		cancelButton = (Button) view.findViewById(R.id.btnCancelMessage);
		
		imageView = (ImageView) view.findViewById(R.id.imgView);

		cancelButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Arguments are saved whole so the title, event values and data return after recreation.
		if (this.arguments != null)
		{
			outState.putBundle("bundle", this.arguments);
		} else if (this.message != null)
		{
			// A message set through the public field is saved as the only argument.
			Bundle fields = new Bundle();
			fields.putString("Message", this.message);
			outState.putBundle("bundle", fields);
		}
	}

}
