/*
 * A list of MDMQueueData entries that is created lazily, so getData and addData never see null.
 */
package br.com.quadevo.mdm.libs.android.models;

import br.com.quadevo.mdm.libs.android.core.models.MDMQueueData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MDMQueue implements Serializable {
    private static final long serialVersionUID = 2729809258913735931L;

    private List<MDMQueueData> data;

    public List<MDMQueueData> getData() {
        if (data == null) {
            this.data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<MDMQueueData> data) {
        this.data = data;
    }

    /**
     * Appends in arrival order; duplicates are kept.
     */
    public void addData(MDMQueueData data) {
        this.getData().add(data);
    }

    @Override
    public String toString() {
        return "MDMQueue{" +
                "data=" + data +
                '}';
    }
}
