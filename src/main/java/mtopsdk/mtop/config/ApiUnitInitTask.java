/*
 * Runnable that, when run, calls ApiUnitHelper.initApiUnit and keeps no state.
 */
package mtopsdk.mtop.config;

import mtopsdk.mtop.unit.ApiUnitHelper;

final class ApiUnitInitTask implements Runnable {

    ApiUnitInitTask() {
    }

    @Override
    public final void run() {
        ApiUnitHelper.initApiUnit();
    }
}
