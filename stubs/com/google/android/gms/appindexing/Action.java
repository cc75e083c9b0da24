// Stand-in for Google Play services' com.google.android.gms.appindexing.Action (play-services-appindexing is
// not on Maven Central): a schema.org action (type, object, status) that a screen reports to app indexing.
package com.google.android.gms.appindexing;

import android.text.TextUtils;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String status;

    private Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }




    /**
     * Two actions on the same kind of action and the same object stand for the same view.
     */
    boolean sameView(Action other) {
        // Status is not compared, so an action ended with STATUS_TYPE_COMPLETED still matches the
        // one started without a status; AppIndex's end relies on this.
        return other != null && TextUtils.equals(type, other.type)
                && (object == null ? other.object == null : object.sameThing(other.object));
    }

    public static final class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String actionType) {
            this.type = actionType;
        }

        public Builder setObject(Thing thing) {
            this.object = thing;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.status = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, status);
        }
    }
}
