/*
 * Exercises the adapters directly. It fills a DataBaseHelper with two accounts, one DVR and one
 * command, builds each adapter over the helper's query results, and inflates rows against a
 * throwaway ListView or FrameLayout parent. Every adapter's listener appends the clicked position
 * to one shared list, so the final assertion checks both which menus reported a click and in what
 * order. The second test checks that a cloud DVR with a null panel-IP value still shows its cloud
 * icon in both the DVR row and the unified row.
 */
package com.hb.econnectlite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.adapter.CommandListAdapter;
import com.hb.econnectlite.adapter.DvrAdapter;
import com.hb.econnectlite.adapter.UnifiedListAdapter;
import com.hb.econnectlite.adapter.UserAdapter;
import com.hb.econnectlite.database.Command;
import com.hb.econnectlite.database.DataBaseHelper;
import com.hb.econnectlite.database.DvrList;
import com.hb.econnectlite.database.UserList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 26: the account, unified and command list adapters, which no screen of this tree shows,
 * over rows read from the database: each row's texts, the default account drawn apart, and the
 * menu click reporting the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    @Test
    public void adaptersShowTheStoredRowsAndReportTheirMenuClicks() {
        Activity activity = Robolectric.buildActivity(DummyActivity.class).setup().get();
        DataBaseHelper db = new DataBaseHelper(activity);
        // bob's generated id is kept so he can be made the default account. alice gets a domain
        // and bob gets none.
        long bob = db.createUser(user("bob", "", "installer"));
        db.createUser(user("alice", "shop1", "user"));
        db.updateDefaultAccount(String.valueOf(bob), "1");
        db.addDVR(TestSupport.dvr("Garage", "4", 8000));
        Command command = new Command();
        command.setActionName("Open gate");
        db.addCommand(command);
        List<Integer> clicked = new ArrayList<>();
        ListView parent = new ListView(activity);

        UserAdapter users = new UserAdapter(activity, db.getAllUser(), (v, position) -> clicked.add(position));
        // The assertions expect alice at position 0 and bob at 1, although bob was created first.
        View alice = users.getView(0, null, parent);
        View bobRow = users.getView(1, null, parent);
        assertEquals("alice", text(alice, R.id.txtUserName));
        // The domain is shown after the installer_domain label and " : ".
        assertEquals(activity.getString(R.string.installer_domain) + " : shop1", text(alice, R.id.txtDomainName));
        // The default account, bob, is expected in white text and the other account in black.
        assertEquals(Color.BLACK, ((TextView) alice.findViewById(R.id.txtUserName)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) bobRow.findViewById(R.id.txtUserName)).getCurrentTextColor());
        // Records position 1, bob's row.
        bobRow.findViewById(R.id.imgOptionMenu).performClick();

        UnifiedListAdapter unified = new UnifiedListAdapter(activity, db.getUnifiedList(), (v, position) -> clicked.add(position));
        // Three rows: the two accounts and then the DVR, which is at position 2.
        assertEquals(3, unified.getCount());
        View garage = unified.getView(2, null, parent);
        assertEquals("Garage", text(garage, R.id.txtDVRName));
        // Expects the channel text "01" and the static-IP label for the DVR built by
        // TestSupport.dvr.
        assertEquals(activity.getString(R.string.main_channel) + " : 01", text(garage, R.id.txtChannelType));
        assertEquals(activity.getString(R.string.static_ip), text(garage, R.id.txtIpMode));
        // Records position 2, the DVR's row.
        garage.findViewById(R.id.imgOptionMenu).performClick();

        // A RecyclerView adapter takes no context and is filled through updateData, so its view
        // holder is created and bound by hand here. Its click is not exercised.
        CommandListAdapter commands = new CommandListAdapter((v, position) -> clicked.add(position));
        commands.updateData(db.getAllCommand());
        RecyclerView.ViewHolder row = commands.onCreateViewHolder(new FrameLayout(activity), 0);
        commands.onBindViewHolder(row, 0);
        assertEquals("Open gate", text(row.itemView, R.id.txtName));

        // Only the account and unified menu clicks are recorded, in the order they were made.
        assertEquals(List.of(1, 2), clicked);
    }

    @Test
    public void cloudDvrWithoutStoredIpModeShowsItsCloudIcon() {
        Activity activity = Robolectric.buildActivity(DummyActivity.class).setup().get();
        DataBaseHelper db = new DataBaseHelper(activity);
        DvrList cloud = TestSupport.dvr("Shop", "4", 8000);
        cloud.setDvrType("cloud");
        // Leaves the stored IP mode empty, the case under test.
        cloud.setIsPanelIP(null);
        db.addDVR(cloud);
        ListView parent = new ListView(activity);

        // A null listener is passed because no click happens in this test.
        View dvrRow = new DvrAdapter(activity, db.getAllDvr(), null).getView(0, null, parent);
        View unifiedRow = new UnifiedListAdapter(activity, db.getUnifiedList(), null).getView(0, null, parent);
        assertEquals(View.VISIBLE, dvrRow.findViewById(R.id.imgCloudDevice).getVisibility());
        assertEquals(View.VISIBLE, unifiedRow.findViewById(R.id.imgCloudDevice).getVisibility());
    }

    private static UserList user(String name, String domain, String type) {
        UserList user = new UserList();
        user.setUsername(name);
        user.setPassword(name + "123");
        user.setDomain(domain);
        user.setUserType(type);
        return user;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
