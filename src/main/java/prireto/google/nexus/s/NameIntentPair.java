/*
 * Pairs a display name with an Intent behind getters and no setters; the no-argument constructor
 * gives the name "Empty" and a blank Intent.
 */
package prireto.google.nexus.s;

import android.content.Intent;

public class NameIntentPair
{
        private String name;
        private Intent intent;

        public NameIntentPair()
        {
                this.name = "Empty";
                this.intent = new Intent();
        }

        public NameIntentPair(String n, Intent i)
        {
                this.name = n;
                this.intent = i;
        }

        public String getName()
        {
                return name;
        }

        public Intent getIntent()
        {
                return intent;
        }
}
