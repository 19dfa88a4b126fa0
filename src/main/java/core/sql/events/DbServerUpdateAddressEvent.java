/*
 * Response type for DbServerUpdateAddressJob; it holds no data of its own.
 */
package core.sql.events;

import core.classes.JobResponse;

public class DbServerUpdateAddressEvent extends JobResponse {

}
