// Stand-in for the ad SDK's initialization status: empty, as no ad service starts here.
package startup;

public class StartupStatus {
}
