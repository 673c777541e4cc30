// Stand-in for the CircleDialog library, which is not served here.
package com.mylhyl.circledialog

class CircleDialog {
    class Builder
}
