/*
 * Shows a message popup whose buttons close both the dialog and the hosting activity. newInstance
 * stores the title, message, event type, event code and optional data as arguments. onCreate reads
 * them back, or the bundle onSaveInstanceState saved under "bundle", and onCreateView shows the
 * title and message. OK finishes the activity and then reports the event type, code and data to it
 * as a ResultCallback; Cancel calls dismissProgress and then finish on it as a BaseActivity.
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

public class MessageInfoExpiredFragment extends DialogFragment implements View.OnClickListener
{

	public String message;

	TextView messageView;

	Button okButton;

	Button cancelButton;

	/**
	 * Both event values default to 0 when absent from the arguments.
	 */
	int eventType;

	int eventCode;

	String title;

	Object data;

	Bundle arguments;

	TextView titleView;

	ImageView imageView;

	public MessageInfoExpiredFragment()
	{
	}

	public static MessageInfoExpiredFragment newInstance(String title, String message, int eventType, int eventCode, Object data)
	{

		MessageInfoExpiredFragment instant = new MessageInfoExpiredFragment();

		Bundle args = new Bundle();

		args.putString("Message", message);

		args.putString("Title", title);

		args.putInt("EventCode", eventCode);

		args.putInt("EventType", eventType);

		// Non-null data has to be Serializable or the cast throws; null leaves the key out.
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

		// With isCancelable() false only the buttons can close the dialog.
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
			// finish() only schedules the activity to close, so the callback below still runs
			// against the same attached activity.
			getActivity().finish();
			// callback design partern
			ResultCallback callback = (ResultCallback) getActivity();
			// The cast fails before this for hosts that are not a ResultCallback; the check guards
			// only against a null activity.
			if (callback != null)
				callback.onResult(eventType, eventCode, data);
			break;
		case R.id.btnCancelMessage:
			dismiss();
			// The host must be a BaseActivity here; progress is dismissed before the activity is
			// told to finish.
			BaseActivity act = (BaseActivity) getActivity();
			act.dismissProgress();
			act.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Setting the public message before showing skips all argument parsing, so the title,
		// event values and data stay at their defaults.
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
		// A null title or message shows empty text, replacing the layout's own.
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
		// The whole argument bundle is stored so onCreate can rebuild every field after
		// recreation.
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
