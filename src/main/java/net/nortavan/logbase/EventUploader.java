/*
 * Gathers pending features, events and tag operations, posts them as one JSON body to the device
 * event endpoint, and clears what it sent only after a 2xx response. send loads all three sources
 * first and returns true without any request when there is nothing to send. On failure nothing is
 * cleared, so the same data is loaded again on the next call, together with anything added since.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EventUploader implements EventSender {
    private final DeviceIdProvider deviceIdProvider;
    private final TagSnapshotStore storage;
    private final FeatureRepository featureRepository;
    private final EventStore eventStore;
    private final HttpPostClient httpClient;

    EventUploader(DeviceIdProvider deviceIdProvider,
                  TagSnapshotStore storage,
                  FeatureRepository featureRepository,
                  EventStore eventStore,
                  HttpPostClient httpClient) {
        this.deviceIdProvider = deviceIdProvider;
        this.storage = storage;
        this.featureRepository = featureRepository;
        this.eventStore = eventStore;
        this.httpClient = httpClient;
    }

    @Override
    public boolean send(String baseUrl, String applicationId, String secretKey) {
        FeatureRecord featureRecord = featureRepository.fetchFeatures();
        List<EventRecord> events = eventStore.loadAll();
        TagSnapshot tags = storage.load();
        // A null feature record counts as nothing to send, the same as the empty lists.
        if (events.isEmpty() && tags.tags.isEmpty() && tags.deleteTagNames.isEmpty() && featureRecord == null) {
            return true;
        }
        DeviceId deviceId = deviceIdProvider.getDeviceId();
        // Two identifiers are sent: the token fields from getDeviceId and this UUID under
        // deviceUuid.
        DeviceId deviceUuid = deviceIdProvider.getOrCreateUuid();

        JSONObject json = new JSONObject();
        try {
            json.put("applicationId", applicationId);
            json.put("secretKey", secretKey);
            json.put("platform", deviceId.getPlatform().name());
            json.put("token", deviceId.getToken());
            if (deviceId.getEnvironment() != null) {
                // The environment is left out when null and otherwise sent as its lowercase enum
                // name.
                json.put("environment", deviceId.getEnvironment().name().toLowerCase());
            }
            if (tags.tags.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Tag tag : tags.tags) {
                    jsonArray.put(tag.toJson());
                }
                json.put("tags", jsonArray);
            }
            if (tags.deleteTagNames.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String tag : tags.deleteTagNames) {
                    jsonArray.put(tag);
                }
                json.put("deleteTagNames", jsonArray);
            }
            if (featureRecord != null) {
                json.put("data", featureRecord.toJson());
            }
            if (events.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (EventRecord event : events) {
                    jsonArray.put(event.toJson());
                }
                json.put("events", jsonArray);
            }
            json.put("deviceUuid", deviceUuid.getToken());
        } catch (JSONException e) {
        }
        boolean isSuccess;
        try {
            // Integer division maps the status to its class: 204 / 100 is 2 and counts as success,
            // while 304 / 100 is 3 and counts as failure.
            isSuccess = this.httpClient.post(baseUrl + "/device/event", json.toString()).code / 100 == 2;
        } catch (IOException e) {
            isSuccess = false;
        }
        if (isSuccess) {
            // Clears using the events list and tag snapshot loaded before the request, not a fresh
            // read.
            eventStore.deleteUpTo(events);
            storage.save(tags);
            if (featureRecord != null) {
                featureRepository.markSent();
            }
            return true;
        }
        return false;
    }


}
