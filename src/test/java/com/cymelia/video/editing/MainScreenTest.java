/*
 * Checks that the main screen's four-page pager and its radio-button tabs follow each other in
 * both directions. A tab click moves the pager and resumes the tools page, and moving the pager
 * checks the matching tab.
 */
package com.cymelia.video.editing;

import android.widget.RadioButton;

import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.fragment.ToolsFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends TestSupport {

    @Test
    public void tabsAndPagesStayInStep() {
        MainActivity main = launch(MainActivity.class);
        QMUIViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());

        main.<RadioButton>findViewById(R.id.tab2).performClick();
        idle(10);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ToolsFragment && f.isResumed()));

        // The pager is moved without smooth scrolling, and the idle lets the page change reach the
        // tabs before the check.
        pager.setCurrentItem(3, false);
        idle(10);
        assertTrue(main.<RadioButton>findViewById(R.id.tab4).isChecked());
        pager.setCurrentItem(0, false);
        idle(10);
        assertTrue(main.<RadioButton>findViewById(R.id.tab1).isChecked());
    }
}
