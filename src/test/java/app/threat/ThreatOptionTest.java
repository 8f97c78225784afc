/*
 * Walks the threat options' groups and checks the arithmetic between their resource ids, so those
 * ids must stay consecutive in that order.
 */
package app.threat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Each threat option's texts run title, positive, negative downward by one; only Option11 has a second negative. */
public class ThreatOptionTest {

    @Test
    public void groupsRunDownwardAndOnlyOption11HasASecondNegative() {
        // Option11 is left out of the loop because its second negative id is checked separately
        // below.
        List<ThreatOption> options = Arrays.asList(ThreatOption.Option1.INSTANCE, ThreatOption.Option2.INSTANCE,
                ThreatOption.Option3.INSTANCE, ThreatOption.Option4.INSTANCE, ThreatOption.Option5.INSTANCE,
                ThreatOption.Option6.INSTANCE, ThreatOption.Option7.INSTANCE, ThreatOption.Option8.INSTANCE,
                ThreatOption.Option9.INSTANCE, ThreatOption.Option10.INSTANCE);
        for (ThreatOption option : options) {
            ThreatGroup group = option.getGroup();
            // Example: a title id of n requires a positive id of n-1 and a negative id of n-2.
            assertEquals(group.getTitleResourceId() - 1, group.getPositiveResourceId());
            assertEquals(group.getPositiveResourceId() - 1, group.getNegativeResourceId());
            assertNull(group.getNegativeResourceIdOption2());
        }
        ThreatGroup last = ThreatOption.Option11.INSTANCE.getGroup();
        // getNegativeResourceIdOption2 returns an Integer, so the expected int is boxed to match.
        // In the loop the same getter gives null, meaning the other options have no second
        // negative.
        assertEquals(Integer.valueOf(last.getNegativeResourceId() - 1), last.getNegativeResourceIdOption2());
    }
}
