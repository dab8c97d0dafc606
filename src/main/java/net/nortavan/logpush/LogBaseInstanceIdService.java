/*
 * Firebase hook: each time the Instance ID token is refreshed, it calls markMigrated on a
 * DeviceIdRepository created for this service.
 */
package net.nortavan.logpush;

import com.google.firebase.iid.FirebaseInstanceIdService;

import net.nortavan.logbase.DeviceIdRepository;
import net.nortavan.logbase.DeviceIdRepositoryFactory;
import net.nortavan.logbase.Logger;

public class LogBaseInstanceIdService extends FirebaseInstanceIdService {

  @Override
  public final void onTokenRefresh() {
    DeviceIdRepository repository = DeviceIdRepositoryFactory.create(this);

    Logger.silentLogger.info("LogBaseInstanceIdService");

    repository.markMigrated();
  }
}
