/*
 * Maps seven layout resource ids and root view tags to their binding classes, in both directions.
 * getDataBinder turns a resource id into a local constant from 1 to 7 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag is exactly "layout/<name>_0"
 * and builds the matching binding. getLayoutId goes the other way, from tag string to resource id,
 * through InnerLayoutIdLookup. All tables are static maps filled once in static initializers, and
 * collectDependencies returns a list holding the base adapters mapper.
 */
package com.hb.econnectlite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hb.econnectlite.databinding.ActivityAddCommandBindingImpl;
import com.hb.econnectlite.databinding.ActivityCommandListBindingImpl;
import com.hb.econnectlite.databinding.ActivityNotificationListBindingImpl;
import com.hb.econnectlite.databinding.InflatAlarmStatusItemBindingImpl;
import com.hb.econnectlite.databinding.InflatCommandItemBindingImpl;
import com.hb.econnectlite.databinding.InflatNotificationItemBindingImpl;
import com.hb.econnectlite.databinding.InflatPresetItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept to
   * mean that a layout is not one of these seven.
   */
  private static final int LAYOUT_ACTIVITYADDCOMMAND = 1;

  private static final int LAYOUT_ACTIVITYCOMMANDLIST = 2;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONLIST = 3;

  private static final int LAYOUT_INFLATALARMSTATUSITEM = 4;

  private static final int LAYOUT_INFLATCOMMANDITEM = 5;

  private static final int LAYOUT_INFLATNOTIFICATIONITEM = 6;

  private static final int LAYOUT_INFLATPRESETITEM = 7;

  /**
   * Keyed by R.layout id, with one entry per local constant. The capacity of 7 matches the seven
   * puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_command, LAYOUT_ACTIVITYADDCOMMAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_command_list, LAYOUT_ACTIVITYCOMMANDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_list, LAYOUT_ACTIVITYNOTIFICATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inflat_alarm_status_item, LAYOUT_INFLATALARMSTATUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inflat_command_item, LAYOUT_INFLATCOMMANDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inflat_notification_item, LAYOUT_INFLATNOTIFICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inflat_preset_item, LAYOUT_INFLATPRESETITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, which skips the tag check and reaches the final null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. For those layouts a missing tag is an error, not a
      // null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDCOMMAND: {
          // The tag must match exactly. For example, R.layout.activity_add_command with tag
          // "layout/activity_add_command_0" builds ActivityAddCommandBindingImpl, while any other
          // tag throws IllegalArgumentException. Each case below follows the same pattern.
          if ("layout/activity_add_command_0".equals(tag)) {
            return new ActivityAddCommandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_command is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMANDLIST: {
          if ("layout/activity_command_list_0".equals(tag)) {
            return new ActivityCommandListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_command_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFICATIONLIST: {
          if ("layout/activity_notification_list_0".equals(tag)) {
            return new ActivityNotificationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_list is invalid. Received: " + tag);
        }
        case  LAYOUT_INFLATALARMSTATUSITEM: {
          if ("layout/inflat_alarm_status_item_0".equals(tag)) {
            return new InflatAlarmStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inflat_alarm_status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INFLATCOMMANDITEM: {
          if ("layout/inflat_command_item_0".equals(tag)) {
            return new InflatCommandItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inflat_command_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INFLATNOTIFICATIONITEM: {
          if ("layout/inflat_notification_item_0".equals(tag)) {
            return new InflatNotificationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inflat_notification_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INFLATPRESETITEM: {
          if ("layout/inflat_preset_item_0".equals(tag)) {
            return new InflatPresetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inflat_preset_item is invalid. Received: " + tag);
        }
      }
    }
    // Only layouts absent from INTERNAL_LAYOUT_ID_LOOKUP get here, since every known case either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the seven layouts has a case here. After the tag check passes, this overload
      // therefore returns null for them as well.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag and an unknown tag both give 0. For example, "layout/inflat_preset_item_0" gives
    // R.layout.inflat_preset_item.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has an entry, which is "_all". SparseArray.get returns null for every other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that getDataBinder
   * compares against. Because it is a nested holder, its map is filled only when getLayoutId first
   * reads it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_add_command_0", R.layout.activity_add_command);
      sKeys.put("layout/activity_command_list_0", R.layout.activity_command_list);
      sKeys.put("layout/activity_notification_list_0", R.layout.activity_notification_list);
      sKeys.put("layout/inflat_alarm_status_item_0", R.layout.inflat_alarm_status_item);
      sKeys.put("layout/inflat_command_item_0", R.layout.inflat_command_item);
      sKeys.put("layout/inflat_notification_item_0", R.layout.inflat_notification_item);
      sKeys.put("layout/inflat_preset_item_0", R.layout.inflat_preset_item);
    }
  }
}
