/*
 * Runs a categorized search and passes the grouped values gathered by the parser to
 * SearchCategorizedResponse.generateItemList.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.SearchCategorizedResponse;

import java.io.InputStream;

public class SearchCategorizedJob extends BaseNetworkJob
{

    public SearchCategorizedJob(int pri, String url)
    {
        super(pri, url, new SearchCategorizedResponse());
    }

    @Override
    public void onAdded()
    {
        super.onAdded();
        // Switched on in onAdded, which the job queue calls before onRun, so grouped mode is
        // already active when runParser executes.
        setUseGroupedValues(true);
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        super.runParser(inputStream);
        SearchCategorizedResponse response = (SearchCategorizedResponse)resp;
        response.generateItemList(getGroupedResponseValues());
    }
}
