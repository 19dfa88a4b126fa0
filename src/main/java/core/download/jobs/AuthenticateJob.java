/*
 * Sends the given credentials through the base constructor, which turns on Basic authentication
 * when the username is non-empty. It copies the returned `Token` item into an
 * `AuthenticationResponse`.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.AuthenticationResponse;

import java.io.InputStream;

public class AuthenticateJob extends BaseNetworkJob
{
  public AuthenticateJob(int priority, String path, String username, String password)
  {
    super(priority, path, username, password, new AuthenticationResponse());
  }


  @Override
  protected void OnParserStart(JobResponse resp, InputStream responseStream)
  {
    AuthenticationResponse status = (AuthenticationResponse)resp;
    runParser(responseStream);

    if ( getResponseValuesCount() > 0 )
    {
      status.setToken( getValue("Token"));
    }
  }
}
