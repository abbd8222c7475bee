/*
 * Robolectric tests of LiveExWidgetUpdater against a created LiveExWidgetService. Each test loads
 * widget-data.json into a JSONObject, edits it where needed, converts it with StartWidget.toMap,
 * runs the updater on the test thread, then reads the service's views. Because update() converts
 * data afresh every time, a test can run the updater twice with a changed document to check that
 * the second run resets views the first one set. Glide fills image views off the main thread, so
 * only the test that checks them waits with StartWidget.awaitImages, and Glide's singleton is torn
 * down after every test.
 */
package com.ixbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import com.bumptech.glide.Glide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveExWidgetUpdaterTest {
    private LiveExWidgetService service;
    /**
     * Mutable JSON kept so tests can change the fixture between runs; the updater only ever sees
     * the map made from it.
     */
    private JSONObject data;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.buildService(LiveExWidgetService.class).create().get();
        // A relative path, so the tests must run with the project directory as working directory.
        data = StartWidget.readJson(new File("src/test/resources/widget-data.json"));
    }

    @After
    public void tearDown() {
        // Resets Glide's process-wide instance between tests.
        Glide.tearDown();
    }

    private void update() throws Exception {
        // run() is called directly rather than posted, so every view except Glide's images is set
        // when it returns.
        new LiveExWidgetUpdater(service, StartWidget.toMap(data)).run();
    }

    private JSONObject team(int index) throws Exception {
        // Index 0 is team 1, shown in the squad1 views, and index 1 is team 2, as the assertions
        // pair them.
        return data.getJSONObject("cricketScoreboardBean").getJSONArray("teamStats").getJSONObject(index);
    }

    private static int resource(View view) {
        // Robolectric's drawable shadow keeps the resource id a drawable was created from, so this
        // compares which drawable was set rather than its pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void cricketDataFillsTheWidget() throws Exception {
        update();
        // Waits for Glide, up to about two seconds, before the image views are checked.
        StartWidget.awaitImages(service);
        assertEquals(View.VISIBLE, service.rootContainer.getVisibility());
        // The fixture's game code gives this background; the 5v5 code gives img_purple_bg_3.
        assertEquals(R.drawable.img_purple_bg, resource(service.expandedView));
        assertNotNull(service.squad1Logo.getDrawable());
        assertNotNull(service.contestIcon.getDrawable());
        assertEquals("Lions vs Tigers", service.squadVsSquadText.getText().toString());
        assertEquals(View.VISIBLE, service.cricketScoreboard.getVisibility());
        assertEquals(View.GONE, service.scoreboard5v5.getVisibility());
        assertEquals("Tigers need 42 runs from 30 balls", service.matchStatusText.getText().toString());
        assertEquals("₹250", service.winningValueText.getText().toString());
        assertEquals(View.GONE, service.stayTunedText.getVisibility());
        assertEquals("Mega Contest", service.contestName.getText().toString());
        assertEquals("Team 1", service.teamName.getText().toString());
        assertEquals("312.5 pts", service.pointsText.getText().toString());
        assertEquals("4", service.rankText.getText().toString());
        // Green text and a green triangle go with a rank that improved; setting hasRankImproved to
        // false turns both red in a later test.
        assertEquals(Color.parseColor("#67E1A6"), service.rankText.getCurrentTextColor());
        assertEquals(R.drawable.triangle_green, shadowOf(service.rankIndicator.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eitherTeamBattingFillsItsBattersAndTheOtherTeamsBowler() throws Exception {
        // Team 2 batting: each squad keeps its own score in the collapsed view; team 1 bowls.
        update();
        assertEquals(View.VISIBLE, service.squad2BatImage.getVisibility());
        assertEquals(View.GONE, service.squad1BatImage.getVisibility());
        assertEquals("161/7", service.squad1RunsByWickets.getText().toString());
        assertEquals("(20.0)", service.squad1Overs.getText().toString());
        assertEquals("120/3", service.cricketSquad2Runs.getText().toString());
        assertEquals("161/7", service.cricketSquad1Runs.getText().toString());
        assertEquals("A. Das", service.squad2Batter1Name.getText().toString());
        assertEquals("(38)", service.squad2Batter1Balls.getText().toString());
        // The second batter's strike marker is INVISIBLE rather than GONE, so it keeps its space
        // in the row; team 1's second batter shows it in the second run.
        assertEquals(View.INVISIBLE, service.squad2Batter2Strike.getVisibility());
        assertEquals(View.VISIBLE, service.cricketSquad2Batting.getVisibility());
        assertEquals(View.VISIBLE, service.cricketSquad1Bowling.getVisibility());
        assertEquals("1/22", service.squad1BowlerWicketsByRuns.getText().toString());
        // Each ball of the over has its own view: a wicket shows its letter on the grey circle,
        // while a dot ball gets its own drawable.
        assertEquals("W", service.squad1Ball4.getText().toString());
        assertEquals(R.drawable.circle_shape_grey, resource(service.squad1Ball4));
        assertEquals(R.drawable.ic_dot_ball, resource(service.squad1Ball5));

        // Team 1 batting.
        team(0).put("action", PlayerAction.BATTING.getValue());
        update();
        assertEquals(View.VISIBLE, service.squad1BatImage.getVisibility());
        assertEquals(View.GONE, service.squad2BatImage.getVisibility());
        // Totals stay with their own squads whichever side bats.
        assertEquals("161/7", service.squad1RunsByWickets.getText().toString());
        assertEquals("120/3", service.cricketSquad2Runs.getText().toString());
        assertEquals("K. Rao", service.squad1Batter1Name.getText().toString());
        assertEquals(View.VISIBLE, service.squad1Batter2Strike.getVisibility());
        assertEquals(View.VISIBLE, service.cricketSquad1Batting.getVisibility());
        assertEquals(View.GONE, service.cricketSquad1Bowling.getVisibility());
        assertEquals("J. Patel", service.squad2BowlerName.getText().toString());
        assertEquals("(3.0)", service.squad2BowlerOvers.getText().toString());
        assertEquals(R.drawable.ic_dot_ball, resource(service.squad2Ball1));
        assertEquals("6", service.squad2Ball2.getText().toString());
    }

    @Test
    public void cricketAnd5v5BoardsHideEachOtherBetweenRuns() throws Exception {
        // The game code alone chooses between the cricket and 5v5 layouts and backgrounds.
        data.put("gameUniqueCode", "5v5");
        update();
        assertEquals(R.drawable.img_purple_bg_3, resource(service.expandedView));
        assertEquals(View.VISIBLE, service.scoreboard5v5.getVisibility());
        assertEquals(View.GONE, service.cricketScoreboard.getVisibility());
        assertEquals(View.VISIBLE, service.roundScoreText.getVisibility());
        assertEquals(View.GONE, service.squad1BattingLayout.getVisibility());
        assertEquals("7:5", service.roundScoreText.getText().toString());
        assertEquals("1", service.squad1MapsWon.getText().toString());
        assertEquals("5", service.squad2RoundsWon.getText().toString());
        assertEquals("Map 2 in play", service.matchStatusText.getText().toString());

        // Switching back checks that each run shows and hides both boards rather than leaving the
        // 5v5 views up.
        data.put("gameUniqueCode", "wwc");
        update();
        assertEquals(View.GONE, service.scoreboard5v5.getVisibility());
        assertEquals(View.VISIBLE, service.cricketScoreboard.getVisibility());
        assertEquals(View.GONE, service.roundScoreText.getVisibility());
        assertEquals(View.VISIBLE, service.squad1BattingLayout.getVisibility());
    }

    @Test
    public void noWinningsShowStayTunedAndAFallenRankShowsRed() throws Exception {
        // A winnings string of ₹0 counts as none: the rupee text and its container hide and the
        // stay-tuned text shows instead.
        data.put("potentialWinnings", "₹0");
        data.getJSONObject("contestAndTeamData").put("hasRankImproved", false);
        update();
        assertEquals(View.GONE, service.rupeesText.getVisibility());
        assertEquals(View.GONE, service.potentialWinningsContainer.getVisibility());
        assertEquals(View.VISIBLE, service.stayTunedText.getVisibility());
        assertEquals(Color.parseColor("#E98484"), service.rankText.getCurrentTextColor());
        assertEquals(R.drawable.triangle_red, shadowOf(service.rankIndicator.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNullBatterNameLeavesItsRowAsItWas() throws Exception {
        update();
        // The first run filled team 2's first batter from the fixture; that entry now gets a null
        // name and new runs.
        JSONObject batter = team(1).getJSONArray("batters").getJSONObject(0);
        batter.put("name", JSONObject.NULL);
        batter.put("runs", 99);
        // A null name makes the updater skip that batter's whole row, so neither the name nor the
        // 99 runs reach the views, which keep the first run's values; the next batter is still
        // filled.
        update();
        assertEquals("A. Das", service.squad2Batter1Name.getText().toString());
        assertEquals("54", service.squad2Batter1Runs.getText().toString());
        assertEquals("R. Khan", service.squad2Batter2Name.getText().toString());
    }

    @Test
    public void aMissingKeyStopsTheUpdateWithEarlierViewsSet() throws Exception {
        // Without this key the updater stops where it reads it, yet run() returns without an
        // exception reaching the test.
        data.remove("potentialWinnings");
        update();
        // Views filled before that point keep their values, and those after it stay at their empty
        // initial text.
        assertEquals("Tigers need 42 runs from 30 balls", service.matchStatusText.getText().toString());
        assertEquals("", service.winningValueText.getText().toString());
        assertEquals("", service.contestName.getText().toString());
    }
}
