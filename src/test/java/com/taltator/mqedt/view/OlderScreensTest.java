/*
 * Drives two screens through Robolectric against the backend that TestSupport.backend prepares:
 * the player opened from an SDXF video detail, and the report menu that leads to a report history.
 * The player test walks from the main screen through the bind screen, column list, video grid and
 * detail. At each step it takes the intent the current screen started and builds the next activity
 * from it, because Robolectric records started activities but does not launch them. It reads the
 * score on the column list before playing, then waits for a fresh column list to show that score
 * plus one. The report test checks titles and that the history holds only the user's own reports.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.model.Event;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The older screens nothing starts: the player PlayerActivity and the report menu MyEventMenuActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the backend state TestSupport sets up;
		// the accounts and columns named below are expected to exist there.
		TestSupport.backend();
	}

	@Test
	public void theOlderPlayerPlaysAnEpisodeFromWhereItStoppedAndReportsTheTime() throws Exception {
		TestSupport.logIn("worker01");
		SDXFColumnListActivity columns = columns();
		// The score label fills in asynchronously; waiting for the full 积分：<digits> form keeps the
		// parse below from meeting empty or partial text.
		TestSupport.waitFor(() -> score(columns).matches("积分：\\d+"));
		// substring(3) drops the three-character prefix 积分：, so a label of 积分：40 gives a score of
		// 40.
		int score = Integer.parseInt(score(columns).substring(3));
		SDXFVideoDetailActivity detail = detail(columns, "时政要闻");
		AdapterView<?> episodes = (AdapterView<?>) detail.findViewById(R.id.gvNumber);
		// The first video of this column is expected to have exactly one episode.
		TestSupport.waitFor(() -> episodes.getCount() == 1);
		tap(episodes, 0);

		// the extras the detail screen hands a player: the episode and its cache file
		Intent episode = shadowOf(detail).getNextStartedActivity().setClass(detail, PlayerActivity.class);
		// The intent the detail screen started is retargeted to PlayerActivity, so the older
		// player receives exactly the extras the detail screen sends; setup() takes it through
		// create, start and resume.
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, episode).setup();
		VideoView video = (VideoView) player.get().findViewById(R.id.vview);
		// Waits until the video view points at the path in the cache extra, which is the file the
		// player serves from.
		TestSupport.waitFor(() -> episode.getStringExtra("cache").equals(shadowOf(video).getVideoPath()));
		// The backend serves /backend/placeholder.png as the episode, so a cache file of the same
		// length shows the whole file was stored.
		assertEquals(new File(getClass().getResource("/backend/placeholder.png").toURI()).length(), new File(episode.getStringExtra("cache")).length());
		// the media player the device prepares for the cached file
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode.getStringExtra("cache")), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Because MediaInfo was registered for the cache path with a 600000 ms duration, prepare()
		// succeeds on this shadowed player; an unregistered source would not prepare.
		MediaPlayer prepared = new MediaPlayer();
		prepared.setDataSource(episode.getStringExtra("cache"));
		prepared.prepare();
		// Calls the player's own prepared listener directly, as the video view would after
		// preparing; the player is expected to seek to its stored position there.
		shadowOf(video).getOnPreparedListener().onPrepared(prepared);
		// 90000 ms is the earlier stopping point that the player resumes from.
		assertEquals(90000, video.getCurrentPosition());
		// The played time is expected to be reported while the activity is torn down through
		// pause, stop and destroy.
		player.pause().stop().destroy();

		// 90 s played before, 30 s more now: two whole minutes in the score instead of one
		TestSupport.waitFor(() -> {
			// Each attempt builds a fresh column list so the score is fetched again, instead of
			// reread from the first screen.
			SDXFColumnListActivity after = columns();
			TestSupport.waitFor(() -> score(after).matches("积分：\\d+"));
			// The expected value is relative to the score read at the start, so points already on
			// the account do not matter.
			return score(after).equals("积分：" + (score + 1));
		});
	}

	@Test
	public void theOlderReportMenuOpensTheUsersReportHistory() throws Exception {
		TestSupport.logIn("worker01");
		// An empty intent is enough here; the test needs only the menu's title and its two taps.
		MyEventMenuActivity menu = TestSupport.start(MyEventMenuActivity.class, new Intent());
		assertEquals("我来爆料", TestSupport.text(menu, R.id.tvTitle));
		TestSupport.tap(menu.findViewById(R.id.tvList));
		// The history screen is built from the intent that the tvList tap recorded.
		MyEventListActivity history = TestSupport.start(MyEventListActivity.class, shadowOf(menu).getNextStartedActivity());
		assertEquals("爆料历史", TestSupport.text(history, R.id.tvTitle));
		// At least ten rows must arrive before the check below, so the loop covers a loaded list
		// and not an empty one that would pass trivially.
		TestSupport.waitFor(() -> history.listData.size() >= 10);
		for (Event report : history.listData) {
			// worker01's own reports, none of resident01's (202403010001 .. 011)
			assertFalse(report.getEventNO(), report.getEventNO().compareTo("202403010011") <= 0);
		}
		TestSupport.tap(menu.findViewById(R.id.tvBack));
		// isFinishing is true as soon as finish() is called, so no lifecycle step is needed before
		// this check.
		assertTrue(menu.isFinishing());
	}

	/** The logged-in user's SDXF columns, from the 时代先锋 tile through the bind screen, which finds the bound account. */
	private static SDXFColumnListActivity columns() throws Exception {
		MainActivity main = TestSupport.main(35);
		TestSupport.tapTile(main, "时代先锋");
		// The tile starts the bind screen asynchronously, so its intent is awaited before it is
		// taken.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// For an account that is already bound, the bind screen starts the column list by itself,
		// and the next wait catches that intent.
		SDXFBindActivity bind = Robolectric.buildActivity(SDXFBindActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SDXFColumnListActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
	}

	/** The detail of the first video of a column without children. */
	private static SDXFVideoDetailActivity detail(SDXFColumnListActivity columns, String column) throws Exception {
		AdapterView<?> folders = (AdapterView<?>) columns.findViewById(R.id.gvColumn);
		// More than one column must be listed before searching, so the loop does not run over a
		// partly loaded grid.
		TestSupport.waitFor(() -> folders.getCount() > 1);
		for (int i = 0; i < folders.getCount(); i++) {
			// Each cell is rendered through the adapter to read its label. The loop does not break
			// after a match, so a repeated name would be tapped twice.
			if (column.equals(((TextView) folders.getAdapter().getView(i, null, folders).findViewById(R.id.textView)).getText().toString())) {
				tap(folders, i);
			}
		}
		TestSupport.waitFor(() -> shadowOf(columns).peekNextStartedActivity() != null);
		SDXFVideoGridActivity grid = Robolectric.buildActivity(SDXFVideoGridActivity.class, shadowOf(columns).getNextStartedActivity()).setup().get();
		AdapterView<?> videos = (AdapterView<?>) grid.findViewById(R.id.gvVideo);
		TestSupport.waitFor(() -> videos.getCount() > 0);
		// Only the first video of the grid is opened.
		tap(videos, 0);
		return Robolectric.buildActivity(SDXFVideoDetailActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
	}

	private static String score(SDXFColumnListActivity columns) {
		return ((TextView) columns.findViewById(R.id.tvRight)).getText().toString();
	}

	private static void tap(AdapterView<?> list, int i) {
		// Simulates a tap by passing a freshly rendered row view, its position and its adapter
		// item id to performItemClick; this reaches the item click listener without the grid being
		// laid out.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}
}
