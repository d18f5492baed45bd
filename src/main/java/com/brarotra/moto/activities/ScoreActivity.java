/*
 * Shows the online leaderboard for the mode picked in a radio group. On start it asks for a user
 * name if none is stored, and otherwise sends the local score first. Once the send is done the
 * board is fetched, and the reply fills a table with one row per entry plus a closing row with the
 * player's own local results. At most one request is held at a time, and it is cancelled when
 * another board is fetched or the screen pauses. Network failures open dialogs that close the
 * screen.
 */
package com.brarotra.moto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.framework.ui.UIUtility;
import com.brarotra.moto.game.GameManager;
import com.brarotra.moto.score.MyAsyncHttpRequest;
import com.brarotra.moto.score.ScoreManager;
import com.brarotra.moto.serializable.ScoreBoardInfo;
import com.brarotra.mxmotor.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class ScoreActivity extends Activity
{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final class DialogId
	{
		static final int NO_NETWORK = 1;
		static final int OUT_OF_SERVICE = 2;
		static final int INPUTID = 3;
	}
	
	private MyAsyncHttpRequest asyncHttpRequest;
	/**
	 * Day, month and two-digit year, used for the updated time of each entry.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
	private int difficulty;	
	private Resources resources;
	/**
	 * Rows this screen put into the table, so that only these are removed before a new board is
	 * drawn.
	 */
	private LinkedList<View> viewAdded = new LinkedList<View>();
	private int buttonHeight = (int)(UIUtility.getDisplayHeight() * 0.15f);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scorelist);
		
		final RadioButton easyButton = (RadioButton) findViewById(R.id.easy);
		final RadioButton mediumButton = (RadioButton) findViewById(R.id.medium);
		final RadioButton rallyButton = (RadioButton) findViewById(R.id.rally);
		
		RadioGroup difficulites = (RadioGroup) findViewById(R.id.difficulties);
		// Each change maps the checked button to a GameManager.Mode ordinal and reloads the board.
		// An unknown id keeps the old difficulty but still reloads.
		difficulites.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if (checkedId == easyButton.getId())
				{
					difficulty = GameManager.Mode.Normal.ordinal();
				}
				else if (checkedId == mediumButton.getId())
				{
					difficulty = GameManager.Mode.Bomb.ordinal();
				}
				else if (checkedId == rallyButton.getId())
				{
					difficulty = GameManager.Mode.Rally.ordinal();
				}
				
				showScoreBoard();
			}
		});
		
		resources = getResources();
		// Without a stored name, the buttons of the name dialog later start the send or the fetch;
		// otherwise the send starts at once.
		if (ScoreManager.instance.getActiveUser().getUserName() == null)
		{
			showDialog(DialogId.INPUTID);
		}
		else
		{
			sendScoreAndShowScoreBoard();
		}
	}
	
	protected void onPause()
	{
		super.onPause();
		cancelRequest();
	}
	
	private void cancelRequest()
	{
		// The null check makes repeated calls harmless, and clearing the field makes the next call
		// do nothing.
		if (asyncHttpRequest != null)
		{
			asyncHttpRequest.cancel();
			asyncHttpRequest = null;
		}
	}
	
	private void sendScoreAndShowScoreBoard()
	{
		// The returned request is kept so that onPause or showScoreBoard can cancel it.
		asyncHttpRequest = ScoreManager.instance.sendScore(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// ScoreManager sends zero when the score was sent or needed no sending, and also
				// when it forwards a failed send, so the board is loaded next; any other
				// unrecognised failure shows nothing.
				if (msg.what != 0)
				{
					String response = msg.getData().getString("response");
					if ("NoConnection".equals(response))
					{
						showDialog(DialogId.NO_NETWORK);
					}
					else if ("OutOfService".equals(response))
					{
						showDialog(DialogId.OUT_OF_SERVICE);
					}
				}
				else
				{
					showScoreBoard();
				}
			}
		});
	}
	
	public void showScoreBoard()
	{
		// Hides the table and shows the progress indicator until the reply arrives, after first
		// clearing the rows of any earlier board.
		findViewById(R.id.scoreTable).setVisibility(View.GONE);
		final TableLayout scoreContainer = (TableLayout) findViewById(R.id.scoreContainer);
		removeViews(scoreContainer);
		findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
		// The board of a mode left before its reply came is no longer wanted.
		cancelRequest();
		
		asyncHttpRequest = new MyAsyncHttpRequest(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Under "response" the reply carries a string for the two failure codes, or
				// otherwise a serialized ScoreBoardInfo.
				String response = msg.getData().getString("response");
				if ("NoConnection".equals(response))
				{
					showDialog(DialogId.NO_NETWORK);
				}
				else if ("OutOfService".equals(response))
				{
					showDialog(DialogId.OUT_OF_SERVICE);
				} 
				else
				{
					try
					{
						// A value of the wrong type fails the cast and a missing one gives null.
						// Null leaves the progress indicator showing, while any exception,
						// including the one lauchScoreBoard throws on an empty board, opens the
						// out-of-service dialog.
						ScoreBoardInfo scoreBoardInfo = (ScoreBoardInfo) (msg.getData().getSerializable("response"));
						if (scoreBoardInfo != null)
						{
							removeViews(scoreContainer);
							lauchScoreBoard(scoreBoardInfo);
						}
					}
					catch (Exception e)
					{
						showDialog(DialogId.OUT_OF_SERVICE);
					}
				}
			}
		});
		// The fetch is keyed by the stored user id and the ordinal of the selected mode.
		asyncHttpRequest.showScoreBoard(ScoreManager.instance.getUserId(), difficulty);
	}
	
	private void removeViews(TableLayout scoreContainer)
	{
		// Only rows listed in viewAdded are removed; other children of the container are left in
		// place.
		for (View view : viewAdded)
		{
			scoreContainer.removeView(view);
		}
		viewAdded.clear();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Android calls this the first time an id is shown and reuses the built dialog for later
		// showDialog calls with that id.
		if (id == DialogId.INPUTID)
		{
			return showInputNameDialog();
		}
		else if (id == DialogId.NO_NETWORK)
		{
			return UIUtility.showOkDialog(this, R.string.no_network, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Both error dialogs close the screen when OK is pressed.
					finish();
				}
			});
		}
		else if (id == DialogId.OUT_OF_SERVICE)
		{
			return UIUtility.showOkDialog(this, R.string.out_of_service, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					finish();
				}
			});
		}
		else 
		{
			return null;
		}
	}
	
	private Dialog showInputNameDialog()
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.inputusername, null);
		return new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.btn_star_big_off)
		.setView(textEntryView)
		.setPositiveButton(resources.getString(R.string.ranking_submit), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String userName = ((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString();
				userName = userName.trim();
				// A name that is blank after trimming skips the send and just fetches the board;
				// any other name is stored and sent first.
				if ("".equals(userName))
				{
					showScoreBoard();
				}
				else
				{
					ScoreManager.instance.setUserName(userName);
					sendScoreAndShowScoreBoard();
				}
				((EditText)textEntryView.findViewById(R.id.username_edit)).setText("");
			}
		})
		.setNegativeButton(resources.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				showScoreBoard();
				((EditText)textEntryView.findViewById(R.id.username_edit)).setText("");
			}
		})
		.create();
	}
	
	private void setRowCell(TableRow row, String text, float rate)
	{
		TextView cell = new TextView(this);
		cell.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		cell.setText(text);
		cell.setPadding(0, 0, 10, 0);
		row.addView(cell);
	}
	
	private void lauchScoreBoard(ScoreBoardInfo scoreBoardInfo)
	{
		ScoreBoardInfo.Item[] items = scoreBoardInfo.items;
		// An empty board throws here, and the caller's catch turns that into the out-of-service
		// dialog.
		if (items == null || items.length == 0) throw new RuntimeException();
		
		final TableLayout scoreContainer = (TableLayout) findViewById(R.id.scoreContainer);
		for (int i = 0; i < items.length; i++)
		{
			ScoreBoardInfo.Item item = items[i];
			TableRow row;
			// currentUserSequence is compared with the zero-based index, and its red tint takes
			// precedence over the grey striping of even rows.
			if (i == scoreBoardInfo.currentUserSequence)			// the current user
			{
				row = new TableRow(this);
				row.setBackgroundColor(Color.argb(51, 255, 0, 0));
			}
			else if (i % 2 == 0)
			{
				row = new TableRow(this);
				row.setBackgroundColor(Color.argb(51, 153, 153, 153));
			}
			else
			{
				row = new TableRow(this);
			}
			// The rank is shown one-based, so index 0 prints "1.".
			setRowCell(row, (i + 1) + ".", 1.2f);
			fillRowInfo(item, row);
			addView(scoreContainer, row);
		}
		
		// Add score of the current user
		TableRow row = new TableRow(this);
		row.setBackgroundColor(Color.argb(51, 255, 0, 0));
		// A blank first cell keeps this row's columns lined up with the ranked rows.
		setRowCell(row, "", 1);
		ScoreBoardInfo.Item item = new ScoreBoardInfo.Item();
		item.userName = "YOU!";
		// Local results for the selected mode, read from the active user and not from the server.
		item.levelFinished = ScoreManager.instance.getActiveUser().getFinishedCount(difficulty);
		item.bestTime = ScoreManager.instance.getActiveUser().getBestTime(difficulty);
		fillRowInfo(item, row);
		addView(scoreContainer, row);
		
		// The board is revealed only here, after every row is in place.
		findViewById(android.R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.scoreTable).setVisibility(View.VISIBLE);
	}
	
	private void addView(TableLayout scoreContainer, View row)
	{
		scoreContainer.addView(row);
		// Tracked so that removeViews can take this row out later.
		viewAdded.add(row);
	}
	
	private void fillRowInfo(ScoreBoardInfo.Item item, TableRow row)
	{
		setRowCell(row, item.userName, 1.0f);
		
		setRowCell(row, "" + item.levelFinished, 1.0f);

		setRowCell(row, "" + item.bestTime, 1.0f);

		// The date column is left off when the entry has no updated time.
		if (item.updatedTime != null)
		{
			setRowCell(row, dateFormat.format(item.updatedTime), 1.0f);
		}
	}
}
