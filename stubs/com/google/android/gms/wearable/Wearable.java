// Stand-in for Google Play services' com.google.android.gms.wearable.Wearable (not served by any
// registry), the entry to the wearable data layer that links the phone to a watch, a device this
// host lacks. Plain stand-in that lets the remote-control code run:
// - NodeApi reports the nodes given with connectNode (none unless given); connectNode and
//   disconnectNode also tell the WearableListenerService that the manifest declares.
// - MessageApi.sendMessage to a connected node succeeds and the node has the message (messagesTo);
//   to any other node it fails with TARGET_NODE_NOT_CONNECTED.
// - A message from a node (messageFromNode) reaches the listeners added with MessageApi.addListener
//   (while their client stays connected, as Play services drops a disconnected client's listeners)
//   and that WearableListenerService. A node that streams its camera's preview (previewFrameFromNode)
//   sends each frame as the camera app's own sender does: a JPEG in a message on its own path.
// - DataApi accepts data items and keeps them nowhere.
// A call on a client that is not connected fails with API_NOT_CONNECTED.
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Wearable {
    public static final Api API = new Api("Wearable.API");

    /** The manifest action of a WearableListenerService. */
    public static final String BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";
    /** The newer manifest action of a listener service for messages. */
    public static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    // Actions with which the stand-in starts the listener service.
    static final String ACTION_MESSAGE = "com.google.android.gms.wearable.standin.MESSAGE";
    static final String ACTION_PEER_CONNECTED = "com.google.android.gms.wearable.standin.PEER_CONNECTED";
    static final String ACTION_PEER_DISCONNECTED = "com.google.android.gms.wearable.standin.PEER_DISCONNECTED";
    static final String EXTRA_REQUEST_ID = "requestId";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_NODE_ID = "nodeId";
    static final String EXTRA_NODE_NAME = "nodeName";

    private static final Map<String, Node> nodes = new ConcurrentHashMap<String, Node>();
    private static final Map<MessageApi.MessageListener, GoogleApiClient> messageListeners =
            new ConcurrentHashMap<MessageApi.MessageListener, GoogleApiClient>();
    private static final AtomicInteger requestIds = new AtomicInteger();
    private static final Map<String, List<MessageEvent>> inboxes = new ConcurrentHashMap<String, List<MessageEvent>>();
    private static final Map<String, AtomicInteger> previewFrames = new ConcurrentHashMap<String, AtomicInteger>();

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final Status status = new Status(client.isConnected() ? Status.SUCCESS : Status.API_NOT_CONNECTED);
            final List<Node> list = client.isConnected() ? new ArrayList<Node>(nodes.values()) : new ArrayList<Node>();
            return new PendingResult<NodeApi.GetConnectedNodesResult>(new NodeApi.GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return list;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
                final String path, final byte[] data) {
            final int requestId = requestIds.incrementAndGet();
            final Status status;
            if (!client.isConnected()) {
                status = new Status(Status.API_NOT_CONNECTED);
            } else if (nodeId == null || !nodes.containsKey(nodeId)) {
                status = new Status(Status.TARGET_NODE_NOT_CONNECTED);
            } else {
                status = new Status(Status.SUCCESS);
                inboxes.get(nodeId).add(messageEvent(requestId, path, data));
            }
            return new PendingResult<MessageApi.SendMessageResult>(new MessageApi.SendMessageResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageApi.MessageListener listener) {
            messageListeners.put(listener, client);
            return new PendingResult<Status>(new Status(Status.SUCCESS));
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, MessageApi.MessageListener listener) {
            messageListeners.remove(listener);
            return new PendingResult<Status>(new Status(Status.SUCCESS));
        }
    };

    public static final DataApi DataApi = new DataApi() {
        @Override
        public PendingResult<DataApi.DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            final Status status = new Status(client.isConnected() ? Status.SUCCESS : Status.API_NOT_CONNECTED);
            return new PendingResult<DataApi.DataItemResult>(new DataApi.DataItemResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    };

    private Wearable() {
    }

    /**
     * Stand-in only: a node (a watch) joins the network. NodeApi reports it from now on, messages to
     * it are delivered, and the manifest's listener service is told onPeerConnected.
     */
    public static Node connectNode(Context context, String id, String displayName) {
        Node node = node(id, displayName);
        nodes.put(id, node);
        inboxes.put(id, new CopyOnWriteArrayList<MessageEvent>());
        previewFrames.put(id, new AtomicInteger());
        startListenerServices(context, new Intent(ACTION_PEER_CONNECTED)
                .putExtra(EXTRA_NODE_ID, id).putExtra(EXTRA_NODE_NAME, displayName), false);
        return node;
    }

    /** Stand-in only: the node leaves; the manifest's listener service is told onPeerDisconnected. */
    public static void disconnectNode(Context context, String id) {
        Node node = nodes.remove(id);
        if (node != null) {
            startListenerServices(context, new Intent(ACTION_PEER_DISCONNECTED)
                    .putExtra(EXTRA_NODE_ID, id).putExtra(EXTRA_NODE_NAME, node.getDisplayName()), false);
        }
    }

    /** Stand-in only: the messages this app sent to the node since it joined. */
    public static List<MessageEvent> messagesTo(String nodeId) {
        return inboxes.get(nodeId);
    }

    /** Stand-in only: the node sends this app a message. */
    public static void messageFromNode(Context context, String nodeId, String path, byte[] data) {
        deliverMessage(context, requestIds.incrementAndGet(), path, data);
    }

    /**
     * Stand-in only: the node sends a frame of its camera's preview as PreviewHandleThread does, as a JPEG
     * (quality 80) on the path "/data-previewframe" and the node's count of frames, from 0.
     */
    public static void previewFrameFromNode(Context context, String nodeId, Bitmap frame) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        messageFromNode(context, nodeId, "/data-previewframe" + previewFrames.get(nodeId).getAndIncrement(), jpeg.toByteArray());
    }

    static Node node(final String id, final String displayName) {
        return new Node() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public String toString() {
                return "Node{" + displayName + ", id=" + id + "}";
            }
        };
    }

    static MessageEvent messageEvent(final int requestId, final String path, final byte[] data) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return requestId;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String toString() {
                return "MessageEvent{" + requestId + ", " + path + "}";
            }
        };
    }

    private static void deliverMessage(Context context, int requestId, String path, byte[] data) {
        final MessageEvent event = messageEvent(requestId, path, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<MessageApi.MessageListener, GoogleApiClient> listener : messageListeners.entrySet()) {
                    if (listener.getValue().isConnected()) {
                        listener.getKey().onMessageReceived(event);
                    } else {
                        messageListeners.remove(listener.getKey());
                    }
                }
            }
        });
        startListenerServices(context, new Intent(ACTION_MESSAGE).putExtra(EXTRA_REQUEST_ID, requestId)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_DATA, data), true);
    }

    /** Starts each service of this package that the manifest declares as a wearable listener. */
    private static void startListenerServices(Context context, Intent intent, boolean message) {
        Set<ComponentName> services = new LinkedHashSet<ComponentName>();
        addServices(context, BIND_LISTENER, services);
        if (message) {
            addServices(context, MESSAGE_RECEIVED, services);
        }
        for (ComponentName service : services) {
            context.startService(new Intent(intent).setComponent(service));
        }
    }

    private static void addServices(Context context, String action, Set<ComponentName> services) {
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0);
        if (infos == null) {
            return;
        }
        for (ResolveInfo info : infos) {
            services.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
    }
}
