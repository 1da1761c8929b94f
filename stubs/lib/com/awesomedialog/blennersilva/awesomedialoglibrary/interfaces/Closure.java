// Stand-in for AwesomeDialog (not served by a registry): the action a dialog button runs.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {

    void exec();
}
