/*
 * Response type for DbServerDeleteJob; it holds no data of its own.
 */
package core.sql.events;

import core.classes.JobResponse;

public class DbServerDeletedEvent extends JobResponse {

}
